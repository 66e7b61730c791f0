package com.melmeria.data.threads;

public class SoundCloudThread {
}
