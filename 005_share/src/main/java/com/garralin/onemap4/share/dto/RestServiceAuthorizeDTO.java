/*
 * Carries one request that changes access to REST services: the authorizing user, the applying
 * users, the target service ids, and an integer type code. Depending on that code, the request
 * also carries an end time, an IP range string or a call-frequency string. serviceEndTime is read
 * and written as yyyy-MM-dd HH:mm:ss, in GMT+8 for JSON.
 */
package com.garralin.onemap4.share.dto;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.garralin.onemap4.base.dto.SysUserDTO;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * ipScope and frequency are marked as having no table column, so a MyBatis-Plus mapping of this
 * class skips them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RestServiceAuthorizeDTO {

    /**
     * 授权者
     */
    private SysUserDTO auther;

    /**
     * 申请者
     */
    private List<SysUserDTO> applyers;

    /**
     * 服务id
     */
    private List<String> serviceIds;

    /**
     * 申请类型:1-取消授权、2-服务有效期申请、3-限制ip范围、4-调用频率
     */
    private int type;

    /**
     * 授权者类型:0-服务所有者、1-管理员
     */
    private int authorizerType;

    /**
     * 服务有效结束时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date serviceEndTime;

    /**
     * 限制调用ip范围
     */
    @TableField(exist = false)
    private String ipScope;

    /**
     * 调用频率限制
     */
    @TableField(exist = false)
    private String frequency;

}
