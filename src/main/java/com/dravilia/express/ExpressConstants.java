/*
 * Final class with no members; the compiler adds its default constructor.
 */
package com.dravilia.express;

public final class ExpressConstants {
}
