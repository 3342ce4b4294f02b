/*
 * Type passed to PushManager and its receiver; it declares no methods.
 */
package com.dravilia.express.service;

public abstract interface PushListener {

}
