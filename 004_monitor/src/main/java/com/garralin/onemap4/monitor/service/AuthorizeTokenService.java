package com.garralin.onemap4.monitor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.garralin.onemap4.monitor.entity.AuthorizeToken;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.transaction.annotation.Transactional;

/**
 * 资源授权配置表
 */
public interface AuthorizeTokenService extends IService<AuthorizeToken> {

    /**
     * 根据资源名称或者用户名称查询相关的授权信息
     * @param name 资源名称或者用户名称
     * */
    IPage<AuthorizeToken> listFilter(String name, Integer page, Integer size) throws Exception;

    //保存对象时，将服务名和用户名保存
    @Transactional(rollbackFor = Exception.class)
    String saveOrUpdateAuthorizeToken(AuthorizeToken authorizeToken) throws Exception;

    /**
     * 根据服务ID或者用户ID移除对象
     *
     */
    @Transactional(rollbackFor = Exception.class)
    void removeAuthorizeToken( String serviceId, String userId);

    /**
     * 批量更新，修改每个授权用户的权属信息、注册用户名称
     *
     * @param: 服务id
     * @return:
     * */
    @Transactional(rollbackFor = Exception.class)
    void saveAuthorizeTokenList(String id, HttpServletRequest request) throws Exception;


    /**
     * 更新授权访问参数
     *
     * @param appAut
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateAuthorizeToken(AuthorizeToken appAut)throws Exception;

    /**
     * 根据时间戳查询对象
     *
     * @param: timeStamp  时间戳
     * @return:
     * */
    AuthorizeToken findByToken(String timeStamp)throws Exception;

    /**
     * 根据授权时间戳(令牌token)更新记录,修改Url
     *
     * @param: serviceName  链接
     * @param: timeStamp  时间戳
     * @return:
     * */
    @Transactional(rollbackFor = Exception.class)
    void updateUrl(String serviceName, String timeStamp);

    /**
     * 检测docker端的url是否授权
     *
     * @param: serviceId  服务id
     * @param: status  状态
     * @param: userName  用户名称
     * @return:
     * */
      String getTemporaryToken(String serviceId, Integer status, String userName) throws Exception;

    /**
     * 根据时间戳token批量修改状态
     *
     * @param: token  token令牌
     * @param: 需要修改的状态
     * @return:
     * */
    void updateStatus(String token, Integer status);


    List getAuthorizerByService(String serviceName, String serviceId, Integer serviceType, Integer authorizeType);
}
