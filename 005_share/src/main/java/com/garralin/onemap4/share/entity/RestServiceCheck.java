package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 服务审核
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_service_check")
public class RestServiceCheck extends RestServiceCheckInfo {
}
