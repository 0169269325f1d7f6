package cn.com.do1.common.dictionary;

/**
 * 静态字典数据的封装.
 */
public class DictType {
    /**
     * 人员状态
     */
    public static final String PERSON_STAT = "person_statu";

    /**
     * 机构级别
     */
    public static final String ORG_GRADE = "org_grade";

    /**
     * 性别
     */
    public static final String SEX = "GB/T 2261.1";

    /**
     * 民族
     */
    public static final String FOLK = "GB/T 3304";

    /**
     * 行政区域
     */
    public static final String LOCATION = "GB/T 2260";

    /**
     * 健康状况
     */
    public static final String HEAILTH = "GB/T 2261.3";

    /**
     * 最高学历、学位
     */
    public static final String DEGREE = "grsf";

    /**
     * 婚姻状况
     */
    public static final String MARRY = "GB 4766";

    /**
     * 职务/专业技术名称
     */
    public static final String DUTY_NAME = "GB/T 12403";

    /**
     * 职务级别类别
     */
    public static final String DUTY_LEVEL = "GB/T 12407";

    /**
     * 职务属性
     */
    public static final String DUTY_TYPE = "zwsx";

    /**
     * 所属编制类别
     */
    public static final String DUTY_STRUT_TYPE = "ssbzlb";

    /**
     * 职务变动类别
     */
    public static final String DUTY_Change_TYPE = "zwbdlb";

    /**
     * 任现职年月时间
     */
    public static final String DUTY_Next_Day = "rxyzjsj";

    /**
     * 加入类型
     */
    public static final String JOIN_TYPE = "jrfs";

    /**
     * 留动状态
     */
    public static final String MOVE_STAT = "ldzk";

    /**
     * 员工性质
     */
    public static final String WORK_TYPE = "ygxs";

    /**
     * 试用类别
     */
    public static final String TRY_TYPE = "sylb";

    /**
     * 试用期满成绩
     */
    public static final String TRY_Grade = "syqmcj";

    /**
     * 调整类别
     */
    public static final String CHANGE_TYPE = "tzjllb";

    /**
     * 政治面貌
     */
    public static final String POLITY_FACE = "GB 4762";

    /**
     * 政治面貌变化类别
     */
    public static final String POLITY_FACE_CHANGE = "zzmmyclb";

    /**
     * 培训类别
     */
    public static final String EDU_TRAIN_TYPE = "pxlb";

    /**
     * 学习形式
     */
    public static final String EDU_STUDY_TYPE = "xxxs";

    /**
     * 学历
     */
    public static final String EDU_STUDY_LEVEL = "GB/T 4658";

    /**
     * 学位
     */
    public static final String EDU_DEGREE_NAME = "GB/T 6864";

    /**
     * 国籍
     */
    public static final String COUNTRY_NAME = "GB/T 2659";

    /**
     * 培训获得学历、学位
     */
    public static final String EDU_STUDY_DEGREE = "lxsf";

    /**
     * 技能等级（职业资格）
     */
    public static final String EDU_SKILL_LEVEL = "zyjszwdj";

    /**
     * 取得职（执）业途径
     */
    public static final String EDU_SKILL_GET_PATH = "qdzgtj";

    /**
     * 个人竞赛等级名称
     */
    public static final String EDU_AR_LEVEL_NAME = "grjsdjmc";

    /**
     * 奖惩类别
     */
    public static final String REWARD_TYPE = "jclb";

    /**
     * 奖惩单位级别
     */
    public static final String REWARD_UNIT_LEVEL = "jcdwjb";

    /**
     * 绩效考核结果
     */
    public static final String REWARD_CHECK_RESULT = "khjg";

    /**
     * 考核单位
     */
    public static final String REWARD_CHECK_UNIT = "khdw";

    /**
     * 家属关系
     */
    public static final String FAMILY_RELATION = "GB/T 4761";

    /**
     * 出国（境）事由
     */
    public static final String ABROAD_REASON = "GB/T 10301";

    /**
     * 经费来源
     */
    public static final String ABROAD_OUTLAY = "jfly";

    /**
     * 护照证件种类
     */
    public static final String ABROAD_PASSPROT_TYPE = "hzzl";

    /**
     * 护照保存状态
     */
    public static final String ABROAD_PASSPROT_STATE = "hzbczt";

    /**
     * 离退类别
     */
    public static final String LEAVEPOST_TYPE = "ltlb";

    /**
     * 离退后返回后原因情况
     */
    public static final String LEAVEPOST_AFTER_EFFECT = "lthfhzyqk";

    /**
     * 离退休费发放形式
     */
    public static final String LEAVEPOST_FEE_GRANT_TYPE = "ltxfffxs";

    /**
     * 日志操作模块
     */
    public static final String LOG_MODE = "hrsys_mod";
    /**
     * 用户类型
     */
    public static final String USER_TYPE = "userType";

    /**
     * 属性类型
     */
    public static final String ATTR_TYPE = "attrType";
    /**
     * 日志所属项
     */
    public static final String ITEM_TYPE = "itemType";
    /**
     * 日志所属组类型
     */
    public static final String ASK_GROUP_TYPE = "askGroupType";
    /**
     * 日志所属权限
     */
    public static final String MUST_RIGHT = "mustRight";
}
