/*
 * Enumerates the authorizer kinds (user, department, application) with display labels and int
 * codes 0 to 2, which getEnumByValue resolves.
 */
package com.garralin.onemap4.share.constant.auth;

public enum EnumAuthorizerType {
	USER("用户", "用户", 0),//授权主体是用户
	DEPARTMENT("部门", "部门", 1),//授权主体是部门
	APPLICATION("应用", "应用", 2);//授权主体是应用

	public String description;
	public String type;
	public int value;

	EnumAuthorizerType(String description, String type, int value) {
		this.description = description;
		this.type = type;
		this.value = value;
	}

	public static EnumAuthorizerType getEnumByValue(int value) {
		for (EnumAuthorizerType typeIdEnum : EnumAuthorizerType.values()) {
			if (typeIdEnum.value == value) {
				return typeIdEnum;
			}
		}
		// Any code outside 0 to 2, such as -1, resolves to USER instead of null.
		return USER;
	}

}
