package com.melmeria.data.threads;

public class MasMp3Thread {
}
