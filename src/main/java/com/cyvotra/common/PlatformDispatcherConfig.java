/*
 * Sets up a second Spring MVC DispatcherServlet that serves requests under /admin/platform/ using
 * its own annotation-config web context, in which only PlatAdminConfig is registered. The
 * registration bean calls the servlet factory method directly. Because this is a @Configuration
 * class, that call goes through the Spring proxy and returns the single servlet bean instead of a
 * new instance.
 */
package com.cyvotra.common;

import com.cyvotra.config.PlatAdminConfig;

import javax.servlet.MultipartConfigElement;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 用于将平台端拦截器的路径指定为 /admin/platform/
 */
@Configuration
public class PlatformDispatcherConfig {

    /**
     * 平台 DispatcherServlet：绑定到独立 ApplicationContext，仅加载 PlatAdminConfig。
     */
    @Bean(name = "platAdminDispatcherServlet")
    public DispatcherServlet platAdminDispatcherServlet() {
        // The context is handed over unrefreshed; DispatcherServlet refreshes it when the servlet
        // initialises, and makes the root context its parent if none is set.
        AnnotationConfigWebApplicationContext servletAppContext = new AnnotationConfigWebApplicationContext();
        servletAppContext.register(PlatAdminConfig.class);
        return new DispatcherServlet(servletAppContext);
    }

    @Bean(name = "platAdminDispatcherServletRegistration")
    public ServletRegistrationBean<DispatcherServlet> platAdminDispatcherServletRegistration(
            ObjectProvider<MultipartConfigElement> multipartConfigProvider) {
        ServletRegistrationBean<DispatcherServlet> registration = new ServletRegistrationBean<>(
                platAdminDispatcherServlet(),
                "/admin/platform/*");
        // A positive value makes the container initialise this servlet at startup instead of on
        // first request; servlets with lower values start earlier.
        registration.setLoadOnStartup(4);
        // Servlet names must be unique in the container, so this one gets its own name.
        registration.setName("platAdminDispatcherServlet");
        // getIfAvailable yields null when no MultipartConfigElement bean exists; the servlet then
        // gets no multipart configuration.
        MultipartConfigElement multipartConfig = multipartConfigProvider.getIfAvailable();
        if (multipartConfig != null) {
            registration.setMultipartConfig(multipartConfig);
        }
        return registration;
    }
}
