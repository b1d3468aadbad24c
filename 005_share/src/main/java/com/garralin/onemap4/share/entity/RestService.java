package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 组件服务
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_service")
public class RestService extends RestServiceInfo {
}
