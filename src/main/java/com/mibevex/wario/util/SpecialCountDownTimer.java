/*
 * Count-down timer variant whose end step only stops the run and calls an optional listener.
 */
package com.mibevex.wario.util;

public class SpecialCountDownTimer extends CountDownTimer {
    private SpecialEndListener specialEndListener;

    public SpecialCountDownTimer(TimeCounter timer) {
        super(timer);
    }

    public void setSpecailEndListener(SpecialEndListener specialEndListener){
        this.specialEndListener = specialEndListener;
    }

    /**
     * Does not call super.end(); on finish it clears the inherited isOnRun flag and calls
     * specialEnd only when a listener is set.
     */
    @Override
    protected void end() {
        isOnRun = false;
        if (specialEndListener!=null)specialEndListener.specialEnd();
    }

    public interface SpecialEndListener{
        void specialEnd();
    }
}
