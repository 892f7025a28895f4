/*
 * Wraps a sink so that IOExceptions from close, flush and write are caught, recorded in hasErrors
 * and passed to the onException callback instead of being thrown to the caller.
 */
package app.cache.disk;

import d9.h_2;
import d9.i0_2;
import d9.q_2;

import java.io.IOException;

public final class FaultHidingSink extends q_2 {
    
    public final c6.f_2 onException;
    
    /**
     * Once set it is never cleared: later writes are dropped, while close and flush still reach
     * the delegate.
     */
    public boolean hasErrors;
    
    public FaultHidingSink(i0_2 delegate, c6.f_2 onException) {
        super(delegate);
        this.onException = onException;
    }
    
    @Override
    public final void close() {
        try {
            if (false) {
                throw (IOException) null;
            }
            super.close();
        } catch (IOException e) {
            this.hasErrors = true;
            this.onException.invoke(e);
        }
    }
    
    @Override
    public final void flush() {
        try {
            if (false) {
                throw (IOException) null;
            }
            super.flush();
        } catch (IOException e) {
            this.hasErrors = true;
            this.onException.invoke(e);
        }
    }
    
    @Override
    public final void write(h_2 source, long byteCount) {
        if (this.hasErrors) {
            // Skipping consumes byteCount bytes from source, so the caller's buffer is drained as
            // if the write had succeeded even though nothing reaches the delegate.
            source.skip(byteCount);
        } else {
            try {
                if (false) {
                    throw (IOException) null;
                }
                super.write(source, byteCount);
            } catch (IOException e) {
                this.hasErrors = true;
                this.onException.invoke(e);
            }
        }
    }
}
