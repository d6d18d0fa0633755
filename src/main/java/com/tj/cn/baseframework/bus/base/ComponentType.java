/*
 * Holds the string keys that name components, grouped into business, database, communication and
 * configuration layers, with each value spelling its own field name. Nothing here runs or holds
 * state. Every field is a public static final String set from a literal, so the compiler copies
 * its value into any class that reads it. A changed value therefore takes effect there only after
 * that class is recompiled.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 声明统一的组件名称，
 * 在业务组件与框架层通信时需要用到
 */
public class ComponentType {

    //业务层=============================================
    public final static String SWIOT_COMPONENT      = "SWIOT_COMPONENT";                             //断面
    /**
     * Keys are told apart only by their text, so a new key needs a value that no other field in
     * this class uses, in any layer.
     */
    public final static String PROCESS_COMPONENT    = "PROCESS_COMPONENT";                           //打桩过程
    public final static String UPLOAD_COMPONENT     = "UPLOAD_COMPONENT";                            //上传
    public final static String TRACK_COMPONENT      = "TRACK_COMPONENT";                             //轨迹
    /**
     * SYS_COMPONENT, DB_SYS and SSM_SYS are three separate keys, one per layer, as are
     * UPLOAD_COMPONENT and SSM_UPLOAD; none of them compare equal.
     */
    public final static String SYS_COMPONENT        = "SYS_COMPONENT";                               //系统
    public final static String MOULD_COMPONENT      = "MOULD_COMPONENT";                             //模板
    public final static String STRATEGY_COMPONENT   = "STRATEGY_COMPONENT";                          //策略

    //数据库层==================================================================
    public final static String DB_BASE              = "DB_BASE";                                     //基础数据库
    /**
     * Database keys start with DB_ and none ends in _COMPONENT, so no database key can equal a
     * business key.
     */
    public final static String DB_SYS               = "DB_SYS";                                      //当前打桩登录信息数据库
    public final static String DB_BUSINESS          = "DB_BUSINESS";                                 //打桩数据库

    //通信层================================================================
    public final static String SSM_TRANS            = "SSM_TRANS";                                   //数据转换组件
    /**
     * Every communication-layer key from here to SSM_ULTRASONIC starts with SSM_ and repeats its
     * field name as its value.
     */
    public final static String SSM_SYS              = "SSM_SYS";                                     //系统组件
    public final static String SSM_BOARD            = "SSM_BOARD";                                   //板卡组件
    public final static String SSM_RADIO            = "SSM_RADIO";                                   //电台组件
    public final static String SSM_DRAGPUMP         = "SSM_DRAGPUMP";                                //拖泵组件
    public final static String SSM_CROS             = "SSM_CROS";                                    //陀螺仪组件
    public final static String SSM_CAN              = "SSM_CAN"; 						             //CAN组件
    public final static String SSM_UPLOAD           = "SSM_UPLOAD";                                  //上传组件
    public final static String SSM_IOT              = "SSM_IOT";                                     //物联网组件
    public final static String SSM_IOTWISDOM        = "SSM_IOTWISDOM"; 			                     //悉能物联网组件
    public final static String SSM_SWIOT            = "SSM_SWIOT";                                   //硕旺组件
    public final static String SSM_SDKCORS          = "SSM_SDKCORS";                                 //千寻组件
    public final static String SSM_SIXENTS          = "SSM_SIXENTS";                                 //六煞星数据采集器
    public final static String SSM_ELECTRIC         = "SSM_ELECTRIC";                                //力驰电流组件
    public final static String SSM_PRESSURE         = "SSM_PRESSURE";                                //力驰压力组件
    public final static String SSM_INCLINATION      = "SSM_INCLINATION";                             //力驰倾斜度组件
    public final static String SSM_ENCODER          = "SSM_ENCODER";                                 //力驰电子绞盘组件
    public final static String SSM_HALL             = "SSM_HALL";                                    //霍尔编码组件
    public final static String SSM_FLOWMETER        = "SSM_FLOWMETER"; 	                             //力驰水表组件
    public final static String SSM_PULL             = "SSM_PULL"; 				                     //拉深仪	
    public final static String SSM_ULTRASONIC       = "SSM_ULTRASONIC"; 				             //超声波测距仪


    //配置层======================================================================
    public final static String CONFIG_BASE          = "CONFIG_BASE";                                 //基础数据服务，配置相关
}
