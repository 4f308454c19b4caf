package com.zaltefen.freedom.i4gl.guiapp;

class WindowManager$5 implements Runnable {
    private final WindowManager this$0;

    WindowManager$5(WindowManager this$0) {
        this.this$0 = this$0;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Resizes the parent window to its contents' preferred sizes.
        this.this$0.getParentWindow().pack();
    }
}
