/*
 * Starts the Spring Boot application, which scans this package and its subpackages to find the
 * controllers below.
 */
package com.tormeria.hisfront;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class HisFrontApplication {

    public static void main(String[] args) {
        SpringApplication.run(HisFrontApplication.class, args);
    }
}
