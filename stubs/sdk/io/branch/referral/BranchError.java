// Stand-in for io.branch.referral.BranchError (Branch Android SDK 2.x).
package io.branch.referral;

public class BranchError {

    public static final int ERR_NO_SESSION = -101;
    public static final int ERR_BRANCH_INIT_FAILED = -104;
    public static final int ERR_BRANCH_NO_SHARE_OPTION = -110;
    public static final int ERR_BRANCH_KEY_INVALID = -114;

    private final String errorMessage;
    private final int errorCode;

    public BranchError(String failMsg, int statusCode) {
        this.errorCode = statusCode;
        this.errorMessage = failMsg;
    }

    public String getMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
