/*
 * Declares an empty class with no fields or methods.
 */
package com.welrevan.acemusic.player.AsyncTasks;

public class AsyncBuildLibraryTask {}
