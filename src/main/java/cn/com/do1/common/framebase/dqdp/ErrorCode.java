/*
 * Holds the numeric error codes passed to BaseException and its subclasses through their int
 * constructors, which store them as decimal strings. As interface fields they are public static
 * final compile-time constants copied into the classes that use them, so a changed value reaches
 * those classes only when they are recompiled.
 */
package cn.com.do1.common.framebase.dqdp;

public interface ErrorCode
{
    /**
     * The only four-digit code here; the rest have nine digits.
     */
    int NOT_SUPPORT_FORMAT = 1011;
    /**
     * ==============================框架底层错误代码===============================
     */
    int ERR_CFG_LOAD = 100001001;
    int ERR_NO_CFG = 100001002;
    int ERR_CFG_DUPLICATE = 100001003;

    int ERR_DAC_NOSQL = 100002001;
    int ERR_DAC_NOCMD = 100002002;
    /**
     * BaseDAOImpl raises it when no SQL template loads, as errCode "100002003".
     */
    int ERR_DAC_NOTEMPLATE = 100002003;

    int PARAMTER_NULL = 900000001;

    /* 未知异常 */
    int UNKOWN_EXCEPTION = 999999999;

    /**
     * ==============================框架处理流程错误代码===============================
     */
    int INTERFACE_NOT_CONFIG = 100002001;
    int INTERFACE_NO_RETURN = 100002002;
    int INTERFACE_RETURNTYPE_ERROR = 100002003;
    int INTERFACE_PARAM_NULL = 100002004;
    int INTERFACE_PARAM_UP_TO_MAX = 100002005;
    /**
     * ==============================框架处理流程校验错误代码===============================
     */
    int VALIDATION_NO_REGEX = 100003001;
    int VALIDATION_FORMATE_ERROR = 100003002;
    int VALID_NO_PROCESSER = 100003003;

    /**
     * ==============================业务处理错误代码===============================
     */

    int ERR_PAY_SIGN_DIFFRENT = 100004001;
    int ERR_PAY_ACCOUNT_DATA_INCOMPLETE = 100004002;
    int ERR_PAY_RSP_NULL = 100004003;
    int ERR_PAY_FAILED = 100004004;
    int ERR_PAY_ACCOUNT_FILE_FORMATE = 100004005;
    int ERR_PAY_RUTIME_DATA_CONFUSION = 100004006;
    int ERR_PAY_LOG_INCOMPLETE = 100004007;

    int ERR_PAY_WX_NO_APPID = 100005001;

    int ERR_PAY_READPACK_COUNT_EXCEPTION = 100006001;
    int ERR_REDPACK_EMPTY = 100006002;
    int ERR_REDPACK_EXSITS = 100006003;
    int ERR_REDPACK_NOPAY = 100006004;
    int ERR_REDPACK_TOOFAST = 100006005;
    int ERR_REDPACK_INTERFACEERROR = 100006006;
    int ERR_REDPACK_FINISH = 100006007;
    int ERR_REDPACK_BUSY = 100006008;
    int ERR_PAY_TRANSFER_AMOUNT_EMPTY = 100006009;
    
    /**
     * ==============================通用业务错误代码===============================
     */
    int ERR_COMM_DATA_DUPLICATE = 100900001;
    /**
     * Like every code here, it lies outside 100 to 599, so DqdpFilter answers it with status 500.
     */
    int ERR_ACCESS_DENIED = 100900002;
}
