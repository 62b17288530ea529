/*
 * Collects the app-wide constants: file paths under one data directory plus an SD-card path, the
 * integer codes that command results are compared against, view identifiers, conditional-access
 * type bit masks with an index table over some of them, and a shared five-slot int array for
 * playback values. Everything is static. The result codes and the array are not final, so any
 * class can reassign them at runtime.
 */
package com.landenex.dvb.common;

import android.annotation.SuppressLint;

/** 功能、版本等常用常亮等 
 * Constants,all project used static value
 * */
public final class Constant {
	
	/**存储位置
	 * */
	@SuppressLint("SdCardPath")
	public static final String MNT_PATH	= "/mnt/sdcard/tiartop_dvb"; //卡里存储路径
	
	/**
	 * Base directory for every file path below, which are all built by concatenation, so changing
	 * it moves the dvbcore config, start image, frequency list, test-mode flag and channel files
	 * together.
	 */
	public static final String DATA_PATH	= "/data/tiartop_dvb"; //存储路径
	
	/**dvbcore配置文件路径 */
	public static final String SYSTEM_START = DATA_PATH + "/dvbcore.xml";
	
	/**启动时候显示第一张图片的路径*/
	public static final String LOAD_IMAGE	= DATA_PATH + "/firstImage.png";
		
	/**输出硬件版本类型版本路径  */
	public static final String OS_VERSION = DATA_PATH + "/hardware_version.txt";
	
	/**输入设备类型巴枪 类型*/
	public static final String BARCODE_READER = "/dev/hidraw0"; 
	
	/**手动写入卫星频点的xml路径 */
	public static final String FREQ	= DATA_PATH + "/frequency.xml";
		
	/**测试模式开机进入的标志位 */	
	public static final String TEST_START = DATA_PATH + "/testmode.txt";
	
	/**测试模式的机型cam的类型的位置 */
	public static final String TYPE_ID	= DATA_PATH + "/id.txt";
	
	/**测试模式搜索到的节目保存到这个地址*/
	public static final String TEST_CHANNENLS = DATA_PATH + "/channel_list.xml";
	
	/**测试模式的时候读取的预设名称的位置 */
	public static final String PRESET_NAME = DATA_PATH + "/preset_channel_name.xml";
	
	/**整合插件需要的返回值编号表（得到命令值返回的结果和这里的结果对比）*/
	public static int CMD_RESULT_SUCCESS				= 0; //SUCCESS
	public static int CMD_RESULT_FAILED					= 1; //failed
	public static int CMD_RESULT_INVALID_PARAM			= 2;
	public static int CMD_RESULT_SERVICE_NOT_START		= 3;
	public static int CMD_RESULT_SERVICE_ALREADY_START	= 4;
	public static int CMD_RESULT_FILE_ERR				= 5;
	public static int CMD_RESULT_NO_SIGNAL				= 6;
	public static int CMD_RESULT_MALLOC_FAILED			= 7;
	public static int CMD_RESULT_WRONG_FORMAT			= 8;
	public static int CMD_RESULT_CANCLED				= 9;
	public static int CMD_RESULT_NO_PAT					= 10;
	public static int CMD_RESULT_NO_PMT					= 11;
	public static int CMD_RESULT_NO_SDT					= 12;
	public static int CMD_RESULT_NO_NIT					= 13;
	public static int CMD_RESULT_NO_TDT					= 6;

	/**
	 * ui开发位置，每个字符串代表不同的功能*/
	public final class UiItem{
		/**
		 * These hex literals have no L suffix, so each is an int with its sign bit set and widens
		 * to a negative long; HOME_VIEW equals 0xFFFFFFFFA1000000L, so compare against these
		 * constants rather than an L-suffixed literal.
		 */
		public final static long HOME_VIEW = 0xA1000000;//Home界面
		public final static long PLAY_VIEW = 0xA1000001;//播放守候界面
		public final static long STOP_VIEW = 0xA1000002;//静默守候
		public final static long MEUN_VIEW = 0xA1000004;//菜单
		public final static long BAR_VIEW  = 0xA1000007;//条码界面显示
		public final static long TEST_VIEW = 0xA1000006;//启动测试模式
	}
	
	/**所有可提供多路cas模式，需要加入进去，逐步添加*/ 
	public static final class CaType{
		/**
		 * FTA is zero, so it sets no bit and a bitwise AND test never matches it; it can only be
		 * detected by equality.
		 */
		public static final long CA_TYPE_FTA_MASK				= 0x00000000;    /**< FTA*/
		/**
		 * Each mask from IRDETO onward holds a single bit, so several CA types can be combined
		 * with OR into one value.
		 */
		public static final long CA_TYPE_IRDETO_MASK       		= 0x00000001;    /**< IRDETO CA*/
		public static final long CA_TYPE_VIACCESS_MASK     		= 0x00000002;    /**< VIACCESS CA*/
		public static final long CA_TYPE_NAGRA_MASK        		= 0x00000004;    /**< NAGRA CA*/
		public static final long CA_TYPE_NDS_MASK          		= 0x00000008;    /**< NDS CA*/
		public static final long CA_TYPE_CONAX_MASK      		= 0x00000010;    /**< CONAX CA*/
		public static final long CA_TYPE_POWERVU_MASK			= 0x00000020;	/**< POWERVU CA*/
		public static final long CA_TYPE_CANALPLUS_MASK			= 0x00000040;   /**< CANALPLUS CA*/
		public static final long CA_TYPE_SAFEVIEW_MASK			= 0x00000080;	/**< safeview CA*/	
		public static final long CA_TYPE_TF_MASK        		= 0x00000100; 	 /* TF CA*/
		public static final long CA_TYPE_SUMAVISION_MASK		= 0x00000200;	 /**SUMAVISION CA*/
		public static final long CA_TYPE_BJ_COMPUNICATE_MASK	= 0x00000400;	 /**	BEIJING COMPUNICATE CA*/
		public static final long CA_TYPE_TOPREAL_MASK			= 0x00000800;	/**TOP-REAL CA*/
		public static final long CA_TYPE_UNITED_TEC_MASK   		= 0x00001000;											
		public static final long CA_TYPE_DVN_MASK          		= 0x00002000;					  
		/**
		 * The L suffix keeps this a positive long, 2147483648, unlike the int literals above.
		 */
		public static final long CA_TYPE_OTHER_MASK        		= 0x80000000L;    /**< Other CA*/
		
		/**
		 * Index table over nine types: index 0 is FTA, and indices 1 to 8 follow the masks from
		 * IRDETO through SAFEVIEW in bit order, so index n for n ≥ 1 equals 1 << (n-1), e.g. index
		 * 4 gives NDS 0x8; TF and later masks have no index.
		 */
		public static final long[] CATYPE = new long[]{0,
		CA_TYPE_IRDETO_MASK,CA_TYPE_VIACCESS_MASK,CA_TYPE_NAGRA_MASK, CA_TYPE_NDS_MASK,CA_TYPE_CONAX_MASK,	
		CA_TYPE_POWERVU_MASK,CA_TYPE_CANALPLUS_MASK,CA_TYPE_SAFEVIEW_MASK			
		};
	}
	
	/**播放相关参数的保存数组，一个数字记录一个数值的位置*/
	public static int[] playInfos = new int[5];
	
}
