package com.galnelix.data;

/**
 * Empty class with no fields or methods; it holds no data.
 */
public class Sucess {
}
