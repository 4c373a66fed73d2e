package com.cyvotra.common;

import com.cyvotra.config.StoreAdminConfig;

import javax.servlet.MultipartConfigElement;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 商家后台 DispatcherServlet 上下文配置类
 */
@Configuration
public class StoreDispatcherConfig {

    //注意在web启动的时候注册servlet，所以要加@Bean注解
    @Bean(name="storeAdminDispatcherServlet")
    public DispatcherServlet storeAdminDispatcherServlet(){
        //servlet使用注解配置类加载上下文
        AnnotationConfigWebApplicationContext servletAppContext = new AnnotationConfigWebApplicationContext();
        // The context is not refreshed here; DispatcherServlet refreshes it during servlet init
        // and sets the root context as its parent, so beans from StoreAdminConfig live only in
        // this servlet's context.
        servletAppContext.register(StoreAdminConfig.class);
        return new DispatcherServlet(servletAppContext);
    }

    @Bean(name="storeAdminDispatcherServletRegistration")
    public ServletRegistrationBean<DispatcherServlet> storeAdminDispatcherServletRegistration(ObjectProvider<MultipartConfigElement> multipartConfigProvider){
        ServletRegistrationBean<DispatcherServlet> registration = new ServletRegistrationBean<>(storeAdminDispatcherServlet(), "/admin/store/*");
        // A positive load-on-startup value makes the container initialise this servlet at startup
        // instead of on the first request; lower values start earlier.
        registration.setLoadOnStartup(3);
        registration.setName("storeAdminDispatcherServlet");
        // getIfAvailable returns null when no multipart bean is defined, in which case the
        // registration is left without multipart settings.
        MultipartConfigElement multipartConfig = multipartConfigProvider.getIfAvailable();
        if (multipartConfig != null) {
            registration.setMultipartConfig(multipartConfig);
        }
        return registration;
    }
}
