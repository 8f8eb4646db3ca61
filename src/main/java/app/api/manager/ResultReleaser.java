/*
 * When garbage collection finalizes this object, it passes the w field of its BasePendingResult to
 * the static BasePendingResult.l before normal finalization.
 */
package app.api.manager;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultReleaser {

    public final BasePendingResult pendingResult;

    @Override
    public final void finalize() throws Throwable {
        BasePendingResult basePendingResult = this.pendingResult;
        BasePendingResult.l(basePendingResult.w);
        super.finalize();
    }

    public ResultReleaser(BasePendingResult pendingResult) {
        this.pendingResult = pendingResult;
    }
}
