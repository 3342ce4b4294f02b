/*
 * Package-private class with no fields or methods.
 */
package com.dravilia.express.service;

class ServiceBase {
}
