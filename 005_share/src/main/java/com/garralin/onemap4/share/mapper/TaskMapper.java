/*
 * Task mapper that adds clearDataTotalView, a statement taking no arguments and returning nothing,
 * to BaseMapper's CRUD.
 */
package com.garralin.onemap4.share.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garralin.onemap4.share.entity.Task;

/**
* @description GW_ONEMAP_TASK(Task)表数据库访问层
*/
public interface TaskMapper  extends BaseMapper<Task> {
    void clearDataTotalView();
}
