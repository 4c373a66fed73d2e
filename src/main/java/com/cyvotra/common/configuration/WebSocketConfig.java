package com.cyvotra.common.configuration;

import org.springframework.context.annotation.Configuration;

/**
 * WebSocket 配置：目前没有端点
 */
@Configuration
public class WebSocketConfig {
}
