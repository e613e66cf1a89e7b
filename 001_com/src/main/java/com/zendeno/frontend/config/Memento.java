package com.zendeno.frontend.config;

/**
 * The settings of a session that an IDE opened, kept under the IDE's key so that the next request
 * with that key starts with them.
 */
public class Memento extends SessionConfig
{
}
