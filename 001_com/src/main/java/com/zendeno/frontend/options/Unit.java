package com.zendeno.frontend.options;

/**
 * The unit that values of one kind are shown in; SizeUnit for sizes and TimeUnit for times.
 */
public interface Unit {
}
