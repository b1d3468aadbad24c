/*
 * Provides the generic MyBatis-Plus CRUD operations inherited from ServiceImpl for
 * ShareServiceCopy rows through ShareServiceCopyMapper, declaring no methods of its own.
 */
package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.ShareServiceCopy;
import com.garralin.onemap4.share.mapper.ShareServiceCopyMapper;
import com.garralin.onemap4.share.service.ShareServiceCopyService;

import org.springframework.stereotype.Service;

@Service
public class ShareServiceCopyServiceImpl extends ServiceImpl<ShareServiceCopyMapper, ShareServiceCopy> implements ShareServiceCopyService {
}
