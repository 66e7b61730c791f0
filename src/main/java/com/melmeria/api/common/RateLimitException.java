/*
 * A checked exception with no fields or constructors of its own, so callers must catch or declare
 * it.
 */
package com.melmeria.api.common;

public class RateLimitException extends Exception {
}
