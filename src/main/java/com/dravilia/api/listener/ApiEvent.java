package com.dravilia.api.listener;

/**
 * Empty base type so ApiHandlerMsg can hold any event, like ApiHeaderEvent.
 */
public class ApiEvent {
}
