/*
 * Base type holding an id and a show string; MealEntity inherits both.
 */
package com.zennotro.entity;

public class BaseEntity {
    public String id;
    public String show;
}
