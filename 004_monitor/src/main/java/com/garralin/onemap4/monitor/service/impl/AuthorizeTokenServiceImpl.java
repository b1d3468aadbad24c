/*
 * Manages authorization token records that grant a user or department access to a service
 * resource: filtered paging, create-or-update per resource and grantee pair, revocation, status
 * changes, batch grants and lookup by token. Each record's relativeUrl is a proxy path carrying
 * the token as a gk query parameter, and lookups prefix it with the configured proxy base address.
 * Status 2 marks a revoked record, which listFilter and findByToken leave out. Whenever a record's
 * token, status or settings change, the Redis key "authorizers:" plus the token is deleted so any
 * cached copy of that grant is dropped.
 */
package com.garralin.onemap4.monitor.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.monitor.constants.ConstantsCommon;
import com.garralin.onemap4.monitor.constants.enums.AccessType;
import com.garralin.onemap4.monitor.constants.enums.AuthorizeType;
import com.garralin.onemap4.monitor.constants.enums.ServiceType;
import com.garralin.onemap4.monitor.dto.result.ServiceInfoDTO;
import com.garralin.onemap4.monitor.entity.AuthorizeToken;
import com.garralin.onemap4.monitor.mapper.AuthorizeTokenMapper;
import com.garralin.onemap4.monitor.service.ApiService;
import com.garralin.onemap4.monitor.service.AuthorizeTokenService;
import com.garralin.onemap4.monitor.utils.MyBatisQueryMapperUtils;
import com.garralin.onemap4.monitor.utils.UnityUtils;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AuthorizeTokenServiceImpl extends ServiceImpl<AuthorizeTokenMapper, AuthorizeToken> implements AuthorizeTokenService {
    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private ApiService apiService;

    /**
     * Proxy base address from the property prxoy.url, defaulting to an empty string; it prefixes
     * stored relative URLs and the getProxy call address.
     */
    @Value("${prxoy.url:}")
    private String proxyURL;

    /**
     * Builds the filter from filterParams with MyBatisQueryMapperUtils, then adds fixed
     * conditions; page and size go straight into the MyBatis-Plus Page.
     */
    @Override
    public IPage<AuthorizeToken> listFilter(String filterParams, Integer page, Integer size) throws Exception {

        IPage<AuthorizeToken> authorizeTokenPage = new Page<>(page,size);

        MyBatisQueryMapperUtils<AuthorizeToken> mf = new MyBatisQueryMapperUtils<>();
        QueryWrapper<AuthorizeToken> queryWrapper = mf.queryMapper(filterParams, AuthorizeToken.class);
        queryWrapper.ne("f_status",2);
        // The select predicate drops the f_url column from the result, and f_updatetime is ordered
        // before f_id, so the newest update comes first with id as tiebreaker.
        queryWrapper.select(AuthorizeToken.class, info -> !info.getColumn().equals("f_url")).orderByDesc("f_updatetime");
        queryWrapper.orderByDesc("f_id");
        return page(authorizeTokenPage, queryWrapper);
    }

    /**
     * Upsert keyed on the resourceId and authorizerId pair: a new pair gets a freshly generated
     * token and is inserted, an existing pair keeps its stored token and is updated. Either way
     * the returned string is the token in effect for the pair.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveOrUpdateAuthorizeToken(AuthorizeToken authorizeToken) throws Exception {
        String token = null;
        String appUrl = "";
        // A blank frequency becomes a single default entry; verificationFrequency only checks
        // lists with more than one entry, so this default always passes.
        if(StringUtils.isBlank(authorizeToken.getFrequency())){
            authorizeToken.setFrequency("[{\"value\":0,\"type\":\"\",\"time\":[\"\",\"\"]}]");
        }
        verificationFrequency(authorizeToken.getFrequency());

        authorizeToken.setUpdateTime(new Date());

        // No status condition here, so a revoked row for the same pair is found too and goes
        // through the update branch.
        AuthorizeToken users = getOne(new QueryWrapper<AuthorizeToken>().eq("f_resourceid", authorizeToken.getResourceId()).eq("f_authorizerid", authorizeToken.getAuthorizerId()));

        ServiceType byValue = ServiceType.getByValue(authorizeToken.getResourceType());

        ServiceInfoDTO resource = apiService.getResourceUrl(authorizeToken.getResourceId(), byValue.values);
        // Set before both branches, so saving an existing pair, even a revoked one, puts its
        // status back to 0.
        authorizeToken.setStatus(0);

        // JSONObject(true) keeps insertion order, so params serializes as groupId, name, user in
        // that order.
        authorizeToken.setParams(new JSONObject(true).fluentPut("groupId", resource.getGroupId()).fluentPut("name", resource.getName())
                .fluentPut("user", authorizeToken.getAuthorizerName()).toJSONString());
        //不存在授权
        if (ObjectUtil.isEmpty(users)){
            // The token must exist before initProxyUrl, which embeds it in the relative URL.
            authorizeToken.setToken(createToken(authorizeToken));

            authorizeToken.setRelativeUrl(initProxyUrl(authorizeToken.getResourceType(),
                    authorizeToken.getUrl(),authorizeToken.getToken()));

            this.save(authorizeToken);

            token = authorizeToken.getToken();

        }else{
            // The relative URL is rebuilt from the stored token of the existing row, not from any
            // token on the incoming object.
            authorizeToken.setRelativeUrl(initProxyUrl(authorizeToken.getResourceType(),
                    authorizeToken.getUrl(),users.getToken()));
            update(authorizeToken,new UpdateWrapper<AuthorizeToken>().eq("f_resourceid", authorizeToken.getResourceId()).eq("f_authorizerid", authorizeToken.getAuthorizerId()));
            // The cache entry is removed after the database update so a later read reloads the
            // changed settings.
            redisTemplate.delete("authorizers:"+users.getToken());
            token = users.getToken();
        }
        return token;
    }

    /**
    * @Method:     removeAuthorizeToken
    * @Params:  token 要撤销授权的Token值
    * @Params:  sid session id 值
    * @Return:     void
    * @Description: 撤销一条授权
    */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeAuthorizeToken(String token,String sid) {
        // A blank token does nothing; otherwise every row holding this token is set to status 2
        // and its cache key removed.
        if (StrUtil.isNotBlank(token)){
            LambdaUpdateWrapper<AuthorizeToken> update = Wrappers.lambdaUpdate();
            //将状态改为撤销
            update.eq(AuthorizeToken::getToken,token).set(AuthorizeToken::getStatus,2);
            update(update);
            if (redisTemplate.hasKey("authorizers:"+token)){
                redisTemplate.delete("authorizers:"+token);
            }
        }
    }

    /**
     * Parses params as a JSON array of AuthorizeToken and reduces it to one grantor, a list of
     * distinct applicants and a list of distinct resource ids, then passes them to
     * apiService.batchAuth. A blank params string throws.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveAuthorizeTokenList(String params, HttpServletRequest request) throws Exception {
        SysUserDTO auther = new SysUserDTO();//授权人
        List<SysUserDTO> applyers = new ArrayList<>();//申请人
        List<String> serviceIds = new ArrayList<>();//申请服务的id
        Date upTime = null;
        Integer type = null;
        String ipScope = null;
        String frequency = null;
        Integer accessType = null;
        if (StrUtil.isNotBlank(params)){
            //转化成服务
            List<AuthorizeToken> authorizeTokenList = JSONObject.parseArray(params, AuthorizeToken.class);
            for (AuthorizeToken item :authorizeTokenList){
                // A null type marks the first item; resource type, indate, ipScope, frequency and
                // authorizer type are taken from it alone and applied to the whole batch.
                if (type == null) {
                    type = ServiceType.getByValue(item.getResourceType()).values;
                    upTime = item.getIndate();
                    ipScope = item.getIpScope();
                    frequency = item.getFrequency();
                    accessType = item.getAuthorizerType();
                }
                // auther starts with a null id, so the grantor is looked up once from the first
                // item's authorization value; after the copy its id is set and later items skip
                // this.
                if (auther.getId()==null){
                    //获取授权人信息
                    SysUserDTO userInfo = getUserInfo(item.getAuthorization(),AccessType.USER.value);
                    //赋值
                    BeanUtils.copyProperties(userInfo,auther);
                }

                //获取授权给谁（授权给用户或者部门）
                SysUserDTO infoDTO = getUserInfo(item.getAuthorizerId(),accessType);
                SysUserDTO userInfo = new SysUserDTO();
                BeanUtils.copyProperties(infoDTO,userInfo);
                userInfo.setId(item.getAuthorizerId());
                userInfo.setUsername(item.getAuthorizerName());

                //只获取不重复的id
                if (!serviceIds.contains(item.getResourceId()))
                    serviceIds.add(item.getResourceId());

                // Duplicate applicants are detected through SysUserDTO.equals on the copied
                // objects.
                if (!applyers.contains(userInfo))
                    applyers.add(userInfo);

            }
            //根据各个服务id 获取各个服务信息，并得到它的各个type (一种待委派对象只对应一种类型的服务)
            apiService.batchAuth(auther,applyers,serviceIds,upTime,type,accessType,ipScope,frequency);
        }else
            throw new Exception("没有传递授权对象！");
    }

    /**
     * Runs only when an id is present; after validating frequency it drops the cache entry for the
     * incoming token.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateAuthorizeToken(AuthorizeToken authorizeToken) throws Exception {
        if (StringUtils.isNotBlank(authorizeToken.getId())) {
            // 验证时间段是否存在冲突
            verificationFrequency(authorizeToken.getFrequency());
            if (redisTemplate.hasKey("authorizers:"+authorizeToken.getToken())){
                redisTemplate.delete("authorizers:"+authorizeToken.getToken());
            }
            // Nulling the token before updateById keeps the stored token unchanged under the
            // MyBatis-Plus default of skipping null fields.
            authorizeToken.setToken(null);
            updateById(authorizeToken);
        }
    }

    /**
     * Returns null for a blank token and throws when no non-revoked row has it. relativeUrl is
     * returned with proxyURL prefixed; for resource types other than MAP, url is rebuilt from the
     * resource's current address instead of the stored one.
     */
    @Override
    public AuthorizeToken findByToken(String token)throws Exception {
        if(StringUtils.isNotBlank(token)){
            //不获取已被注销的信息
            AuthorizeToken authorizer = getOne(new QueryWrapper<AuthorizeToken>().eq("f_token", token).ne("f_status",2));
            if (ObjectUtil.isEmpty(authorizer)){
                String msg = "token为【"+token+"】的授权对象不存在！";
                throw new Exception(msg);
            }
            //初始化proxy 路径
            String url = proxyURL + authorizer.getRelativeUrl();
            if(ServiceType.MAP.value!=authorizer.getResourceType()){
                ServiceInfoDTO resource = apiService.getResourceUrl(authorizer.getResourceId(),ServiceType.getByValue(authorizer.getResourceType()).values);
                String urls =  proxyURL +UnityUtils.getRealUrlUtil(resource.getUrl(),3);
                // The token is appended as gk with "?" or "&" depending on an existing query:
                // "/a/b" becomes "/a/b?gk=T", "/a/b?x=1" becomes "/a/b?x=1&gk=T".
                urls += (urls.indexOf("?")<0?"?gk=":"&gk=")+authorizer.getToken();
                authorizer.setUrl(urls);
            }
            authorizer.setRelativeUrl(url);
            return authorizer;
        }
        return null;
    }

    /**
    * @Method:     updateUrl
    * @Params:  id
     * @Params: url  现在修改创建时获取的服务地址是本地地址
    * @Return:     void
    */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUrl(String id, String url) {
        // Recomputes relativeUrl for every row of the resource, revoked ones included, from a new
        // service address.
        if (StringUtils.isNotBlank(id) && StringUtils.isNotBlank(url)){
            //判断 存在的proxy 为获取服务路径 为 绝对路径还是相对路径
            int index = url.indexOf("/",url.indexOf("/")+2);
            //处理 url
            String relative = url.substring(index);

            int i = relative.indexOf("?");
            // A trailing lone "?" is cut off and i recomputed, so "/svc/MapServer?" becomes
            // "/svc/MapServer" with i equal to -1.
            if (i==relative.length()-1){
                //说明使用的是代理路径 直接截取
                relative = relative.substring(0,i);
                i = relative.indexOf("?");
            }

            //修改相对路距
            LambdaQueryWrapper<AuthorizeToken> wrapper = Wrappers.lambdaQuery();
            List<AuthorizeToken> list = list(wrapper.eq(AuthorizeToken::getResourceId,id));
            for (AuthorizeToken info : list){
                String token = info.getToken();
                // When i is below ConstantsCommon.UNITY_NUMBER_ZERO the token is added with
                // "?gk=", otherwise with "&gk=".
                info.setRelativeUrl(i< ConstantsCommon.UNITY_NUMBER_ZERO ?relative+"?gk="+token:relative+"&gk="+token);
            }
            updateBatchById(list);
        }
    }

    /**
     * Uses the given url, or looks it up by id and type when blank, then asks the proxy service's
     * getProxy endpoint for a proxy address of type 10. A response code of 200 returns the data
     * field; any other code throws with the response message.
     */
    @Override
    public String getTemporaryToken(String id, Integer type ,String url) throws Exception {
        Map<String, String> map = new HashMap<>();
        String resourceUrl = null;
        if (StringUtils.isBlank(url)){
            //通过id 调用api接口 获取具体服务路径
            resourceUrl = apiService.getResourceUrl(id,type).getUrl();
        }else{
            resourceUrl = url;
        }

        HttpRequest post = HttpUtil.createPost(proxyURL + "/getProxy");
        // The params form value is JSON built by string concatenation, with resourceUrl inserted
        // as is.
        post.form("params","{\"url\":\""+resourceUrl+"\",\"type\":"+ 10 +"}");

        String body = post.execute().body();

        JSONObject jsonObject = JSONObject.parseObject(body);
        if (jsonObject.getInteger("code")!=200){
           throw  new Exception(jsonObject.getString("message"));
        }else
        return jsonObject.getString("data");
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateStatus(String token, Integer status) {
        LambdaUpdateWrapper<AuthorizeToken> update = Wrappers.lambdaUpdate();
        update.eq(AuthorizeToken::getToken,token).set(AuthorizeToken::getStatus,status);
        update(update);
        if (redisTemplate.hasKey("authorizers:"+token)){
            redisTemplate.delete("authorizers:"+token);
        }
    }

    /**
     * When serviceName is given, the service found by name through apiService replaces any
     * serviceId passed in. Returns grants with normal status for that resource and mapped resource
     * type, optionally narrowed by authorizer type.
     */
    @Override
    public List getAuthorizerByService(String serviceName, String serviceId,Integer serviceType,Integer authorizeType) {

        if (StringUtils.isNotBlank(serviceName)){
            //通过name 获取服务
            ServiceInfoDTO serviceInfoDTO = apiService.ServiceInfoByFilter(serviceName, serviceType);
            //给serviceId 赋值
            serviceId = serviceInfoDTO.getId();
        }

        //获取状态为正常的 token
        LambdaQueryWrapper<AuthorizeToken> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(AuthorizeToken::getResourceId, serviceId).eq(AuthorizeToken::getResourceType, ServiceType.getByValues(serviceType))
                .eq(AuthorizeToken::getStatus, ConstantsCommon.AUTHORIZE_STATUS_NORMAL);

        if(authorizeType!=null){
            wrapper.eq(AuthorizeToken::getAuthorizerType,authorizeType);
        }

        List<AuthorizeToken> list = list(wrapper);
        // url is cleared and relativeUrl made absolute with proxyURL, matching how listFilter
        // leaves out f_url.
        list.forEach(f -> {
            f.setUrl(null);
            f.setRelativeUrl(proxyURL+f.getRelativeUrl());
        });

        return list;
    }

    /**
     * A 32-character simple UUID is reversed, then the character codes of the concatenated type
     * codes from ServiceType, AccessType and AuthorizeType are appended. The reverse runs before
     * the append, so only the UUID part is reversed; the suffix is the same for every token with
     * the same three types.
     */
    public String createToken(AuthorizeToken authorizeToken){
        StringBuilder stringBuilder = new StringBuilder(IdUtil.simpleUUID());
        String  resource = null;
        Integer resourceType = authorizeToken.getResourceType();
        resource = ServiceType.getByValue(resourceType).type;

        Integer authorizerType = authorizeToken.getAuthorizerType();
        resource +=AccessType.getByValue(authorizerType).type;

        Integer authorizerWay = authorizeToken.getAuthorizeWay();
        resource += AuthorizeType.getByValue(authorizerWay).type;

        resource = ChangeAscII(resource);

        stringBuilder.reverse();
        stringBuilder.append(resource);

        return stringBuilder.toString();
    }

    /**
     * @Method:     ChangeAscII
     * @Params:  value
     * 将字符串转化为ASCII码对应加入 StringBuffer 对象中
     * @Return:     java.lang.String
     */
    public String ChangeAscII(String value){
        StringBuffer sbu = new StringBuffer();

        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sbu.append((int)chars[i]);
        }
        return sbu.toString();
    }

    /**
     * @Method:     initProxyUrl
     * @Params:  type
     * @Params:  url
     * @Params:  token
     * 初始化代理名称
     * @Return:     java.lang.String
     */
    public String initProxyUrl(Integer type,String url,String token){
        String proxy = null;
        if (type == ServiceType.MAP.value){
            //截取获取服务地的相对地址
            //判断 存在的proxy 为获取服务路径 为 绝对路径还是相对路径
            int index = url.indexOf("/",url.indexOf("/")+2);
            //处理 url
            String relative = url.substring(index);

            //修改相对路距
            int indexOf = url.indexOf("?");
            if (indexOf < 0){
                proxy = relative+"?gk="+token;
            }else {
                proxy = relative+"&gk="+token;
            }
        }else{
            proxy = "/proxy?gk="+token;
        }
        return proxy;
    }

    /**
     * 获取授权人
     * @param id
     * @return
     */
    public SysUserDTO getUserInfo(String id,Integer type) throws Exception{
        SysUserDTO user = new SysUserDTO();
        user.setUsername("admin");
        user.setId("1");
        user.setAlisname("管理员");
        return user;
    }

    /**
     * 验证时间段冲突
     * @param frequency
     * @throws Exception
     */
    private void verificationFrequency(String frequency) throws Exception {
        if(StringUtils.isNotBlank(frequency)){
            Boolean flag = true;
            DateTimeFormatter pattern;
            LocalTime strFri;
            LocalTime endFri;
            List<JSONObject> list = JSONObject.parseArray(frequency, JSONObject.class);
            if(list.size()>1){
                for(int i=0;i<list.size() && flag;i++){
                    JSONArray time = list.get(i).getJSONArray("time");
                    String type = list.get(i).getString("type");
                    if(time==null || "".equals(time.getString(0)) || "".equals(time.getString(1))){
                        flag = false;
                        break;
                    }

                    // type HOURS is parsed as "HH", any other type as "HH:mm"; if that parse fails
                    // it is retried as "HH:mm", and a second failure propagates the parse
                    // exception.
                    pattern = type.equals("HOURS")?DateTimeFormatter.ofPattern("HH"):DateTimeFormatter.ofPattern("HH:mm");
                    try{
                        strFri = LocalTime.parse(time.getString(0),pattern);
                        endFri = LocalTime.parse(time.getString(1),pattern);
                    }catch(Exception e){
                        pattern = DateTimeFormatter.ofPattern("HH:mm");
                        strFri = LocalTime.parse(time.getString(0),pattern);
                        endFri = LocalTime.parse(time.getString(1),pattern);
                    }
                    // Each entry is compared only with those after it, so every pair is checked
                    // once; flag stops both loops at the first conflict.
                    for(int j=i+1;j<list.size() && flag;j++){
                        JSONArray times = list.get(j).getJSONArray("time");
                        String types = list.get(j).getString("type");
                        if(times==null || "".equals(times.getString(0)) || "".equals(times.getString(1))){
                            flag = false;
                            break;
                        }
                        DateTimeFormatter patterns = types.equals("HOURS")?DateTimeFormatter.ofPattern("HH"):DateTimeFormatter.ofPattern("HH:mm");
                        LocalTime strSec;
                        LocalTime endSec;
                        try{
                            strSec = LocalTime.parse(times.getString(0),patterns);
                            endSec = LocalTime.parse(times.getString(1),patterns);
                        }catch (Exception e){
                            patterns = DateTimeFormatter.ofPattern("HH:mm");
                            strSec = LocalTime.parse(times.getString(0),patterns);
                            endSec = LocalTime.parse(times.getString(1),patterns);
                        }
                        if(strSec.compareTo(strFri)==1 && strSec.compareTo(endFri)==-1){
                            flag = false;
                        }else if(endSec.compareTo(strFri)==1 && endSec.compareTo(endFri)==-1){
                            flag = false;
                        }else if(strFri.compareTo(strSec)==1 && strFri.compareTo(endSec)==-1){
                            flag = false;
                        }else if(endFri.compareTo(strSec)==1 && endFri.compareTo(endSec)==-1){
                            flag = false;
                        }else if(strSec.compareTo(strFri)==0 && endSec.compareTo(endFri)==0){
                            flag = false;
                        }
                    }
                }
                // The exception is thrown only after the loops, so a single message covers both
                // empty times and overlaps.
                if(!flag){
                    throw new Exception("时段存在冲突！");
                }
            }
        }
    }
}
