/*
 * Serves the store operation log: a paged listing, newest first, and a purge of old entries by age
 * bracket. Filters registered at startup cover username, client IP and the store name reached
 * through the log's store, and the listing shows only that store's name. Purges go through
 * StoreLogService in three steps: compute a cutoff date, list the ids older than it, then
 * physically delete them.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.service.StoreLogService;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerInterceptor;

@RequestMapping("/storeLog")
@RestController
public class StoreLogController extends BaseController<StoreLog, Integer> implements HandlerInterceptor {
   
    @Autowired
    private StoreLogService storeLogService;
    
    @PostConstruct
    public void init(){
        String[] queryParams = new String[] {"username_LIKE","clientIp_LIKE","[storeName,store.storeName]_LIKE_String"};
        super.setQueryParams(queryParams);
    }
    
    
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
        @SerializeField(clazz = Store.class, includes = { "storeName" }),
        @SerializeField(clazz = StoreLog.class, excludes = { "createUser", "updateTime", "updateUser" ,"hasDeleted" })})
    public ResponseInfo storeLogPage(HttpServletRequest request,@PageableDefault(sort = "createTime",direction = Sort.Direction.DESC)Pageable pageable) throws GlobalException{
        
        return super.getPage(request, pageable, false);
        
    }
    
    /**
     * The type picks the age bracket from the StoreLog constants: three months, six months or one
     * year. Any other type deletes nothing.
     */
    @Override
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    public ResponseInfo delete(Integer type) throws GlobalException {
        //只能删除三个月前的
        if (type == StoreLog.THREEMONTHSTYPE) {
            Date time= storeLogService.getTime(StoreLog.DELETE_THREEMONTHS);
            Integer[] ids = storeLogService.listId(time);
            // The ids come only from listId with the computed cutoff, so entries newer than that
            // date are left in place.
            this.storeLogService.physicalDelete(ids);
        } else if(type == StoreLog.SIXMONTHSTYPE){//只能删除六个月前的
            Date time= storeLogService.getTime(StoreLog.DELETE_SIXMONTHS);
            Integer[] ids = storeLogService.listId(time);
            this.storeLogService.physicalDelete(ids);
        } else if(type == StoreLog.ONEYEARTYPE) {//只能删除一年前的
            Date time= storeLogService.getTime(StoreLog.DELETE_ONEYEAR);
            Integer[] ids = storeLogService.listId(time);
            this.storeLogService.physicalDelete(ids);
        }
        // Success is returned even when no bracket matched or no entry was older than the cutoff.
        return new ResponseInfo(true);
    }
    
}
