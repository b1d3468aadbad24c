/*
 * Marks a user's copy of an apply as received: one transactional update sets the receive flag to 1
 * and the receive date to now on the ShareServiceUser rows matching both the apply id and the user
 * id.
 */
package com.garralin.onemap4.share.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.share.entity.ShareServiceUser;
import com.garralin.onemap4.share.mapper.ShareServiceUserMapper;
import com.garralin.onemap4.share.service.ShareServiceUserService;

import java.util.Date;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ShareServiceUserServiceImpl extends ServiceImpl<ShareServiceUserMapper, ShareServiceUser> implements ShareServiceUserService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setReceiveData(String applyId,String userId){
        UpdateWrapper<ShareServiceUser> shareServiceUserUpdateWrapper = new UpdateWrapper<>();
        shareServiceUserUpdateWrapper.lambda().eq(ShareServiceUser::getApplyId,applyId)
                .eq(ShareServiceUser::getUserId,userId)
                .set(ShareServiceUser::getIsReceive,1)
                .set(ShareServiceUser::getReceiveDate,new Date());
        // The boolean result is ignored, so when no row matches, nothing changes and no error is
        // raised.
        this.update(shareServiceUserUpdateWrapper);
    }
}
