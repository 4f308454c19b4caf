package com.zaltefen.freedom.i4gl.repository;

/**
 * Thrown when a user tries to register an object with a key that is already been
 * registered
 */

public class AlreadyUsedKeyException extends RuntimeException {
}
