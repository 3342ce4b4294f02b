/*
 * Names the screen the splash navigation task opens next: login or main.
 */
package com.dravilia.express.activity;

enum StartDestination {
	LOGIN,
	MAIN
}
