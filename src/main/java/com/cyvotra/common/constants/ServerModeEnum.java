/*
 * Three run modes; each constant's name is its exact string value.
 */
package com.cyvotra.common.constants;

/**
 * 运行模式，取值同 spring.profiles.active
 */
public enum ServerModeEnum {
	dev, test, prod
}
