package com.cyvotra;

import com.cyvotra.common.configuration.ContextConfig;
import com.cyvotra.common.configuration.WebConfig;
import com.cyvotra.common.configuration.WebSocketConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.data.elasticsearch.ElasticsearchAutoConfiguration;
import org.springframework.boot.autoconfigure.data.elasticsearch.ElasticsearchDataAutoConfiguration;
import org.springframework.boot.autoconfigure.jmx.JmxAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.web.WebApplicationInitializer;

/**
 * spring boot 程序主入口
 */
@Configuration
@EnableAutoConfiguration(exclude = { JmxAutoConfiguration.class, ElasticsearchAutoConfiguration.class, ElasticsearchDataAutoConfiguration.class}) //使用 @EnableAutoConfiguration 注解开启Spring Boot的自动配置；

/**
 * 使用 @Import注解， spring 将注解类中的 @Bean 方法 注入 spring 上下文
 */
@Import({ContextConfig.class, WebConfig.class, WebSocketConfig.class}) // 上下文配置
@ImportResource("classpath:config/**/context*.xml") //加载xml配置，把spring配置文件定位到主程序入口来

@PropertySource("classpath:config/spring.jpa.properties") //加载配置文件

public class Application extends SpringBootServletInitializer implements WebApplicationInitializer{
    /**
     * Application 类日志
      */
    static Logger logger = LoggerFactory.getLogger(Application.class);

    // Called by SpringBootServletInitializer when the application is deployed as a WAR to an
    // external servlet container; delegating here gives the container path the same setup as main.
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        return configureApplication(builder);
    }

    // Standalone launch: builds a fresh builder, applies the shared setup and runs it with the
    // command-line arguments; any startup failure propagates out of main.
    public static void main(String[] args) throws Exception{
        configureApplication(new SpringApplicationBuilder()).run(args);
    }

    // Registers this class as the configuration source and adds a listener for the event fired
    // once the Environment is prepared, before beans are created; the same builder is returned so
    // main can call run on it and configure can hand it back to the container.
    private static SpringApplicationBuilder configureApplication(SpringApplicationBuilder builder) {
        return builder.sources(Application.class).listeners(new ApplicationListener<ApplicationEnvironmentPreparedEvent>(){

            @Override
            public void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
                event.getEnvironment();
            }

        });
    }

}
