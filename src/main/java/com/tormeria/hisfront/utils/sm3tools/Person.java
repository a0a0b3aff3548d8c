/*
 * Single-field request body with Lombok accessors and a Person(name) constructor.
 */
package com.tormeria.hisfront.utils.sm3tools;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 测试用例的请求体
 */
@Data
@AllArgsConstructor
public class Person {
    private String name;
}
