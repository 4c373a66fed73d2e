/*
 * Declares an empty Spring MVC controller mapped under /weChatMessage, with no handler methods.
 */
package com.cyvotra.controller.platform.wechat;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/weChatMessage")
@Controller
public class MessagePlatfromController {
}
