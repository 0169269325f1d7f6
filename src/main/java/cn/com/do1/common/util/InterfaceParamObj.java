/*
 * Holds one parameter's type, name and format plus its validation settings; InterfaceUtil.reg
 * fills these from parameter annotations, one object per parameter.
 */
package cn.com.do1.common.util;

import cn.com.do1.common.util.valid.ValidFunc;

/**
 * 该类对应为MethodInterface的入参类
 */
public class InterfaceParamObj {
	
		//=================================================全部参数====================================================================
		//类型，参数的数据类型取值为（String，Integer...）
		private String type;
		//参数名
		private String name ;
		//格式
		private String format;
		
		//校验参数列表
		
		//是否必须
		private boolean validMust;
		//长度
		private int validLength;
		//校验名
		private String validName;
		//校验函数
		private ValidFunc validFunc;
		//字段类型
		private String validFieldType;
		//通过正则表达式校验  
		private String validRegex;
		//=============================================================================================================================
		
		public void setType(String type) {
			// reg stores the parameter's Class name here, e.g. java.lang.String, or int for a
			// primitive.
			this.type = type;
		}
		public String getType() {
			return type;
		}
		public void setName(String name) {
			// Stays null unless the parameter carries InterfaceParam.
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setFormat(String format) {
			// Set from FormatMask's value; null when that annotation is absent.
			this.format = format;
		}
		public String getFormat() {
			return format;
		}
		public void setValidMust(boolean validMust) {
			// The validation fields keep their defaults (false, 0, null) unless the parameter has
			// Validation, in which case all six are set together.
			this.validMust = validMust;
		}
		public boolean isValidMust() {
			return validMust;
		}
		public void setValidLength(int validLength) {
			this.validLength = validLength;
		}
		public int getValidLength() {
			return validLength;
		}
		public void setValidName(String validName) {
			this.validName = validName;
		}
		public String getValidName() {
			return validName;
		}
		public void setValidFunc(ValidFunc validFunc) {
			// Holds the ValidFunc taken straight from the annotation.
			this.validFunc = validFunc;
		}
		public ValidFunc getValidFunc() {
			return validFunc;
		}
		public void setValidFieldType(String validFieldType) {
			this.validFieldType = validFieldType;
		}
		public String getValidFieldType() {
			return validFieldType;
		}
		public void setValidRegex(String validRegex) {
			this.validRegex = validRegex;
		}
		public String getValidRegex() {
			return validRegex;
		}

}
