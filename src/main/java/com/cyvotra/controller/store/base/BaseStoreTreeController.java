package com.cyvotra.controller.store.base;

import com.alibaba.fastjson.JSONArray;
import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.AbstractTreeDomain;
import com.cyvotra.common.exception.GlobalException;

import java.io.Serializable;
import java.util.List;

/**
 * 单模型带分级的Controller,BaseStoreController加分级查询实现方法
 * <br/>
 *          T: 实体类，需继承  AbstractTreeDomain<T, ID>
 * <br/>
 *          ID: 实体类主键类型
 */

public class BaseStoreTreeController<T extends AbstractTreeDomain<T, ID>, ID extends Serializable>
        extends BaseStoreController<T, ID> {

    class BaseStoreTreeController_T extends BaseTreeController<T, ID>{};

    /**
     * 获取树形
     * @param lists
     * @param pid
     * @return
     */
    public List<T> getTree(List<T> lists, Integer pid){
        return new BaseStoreTreeController_T().getTree(lists, pid);
    }

    /**
     * 获取子分类
     * @param childs
     * @param lazyType 是否load childs
     * @return
     * @throws GlobalException
     */
    public JSONArray getChildTree(List<T> childs, boolean lazyType, String ...fieldNames) throws GlobalException{

        return new BaseStoreTreeController_T().getChildTree(childs, lazyType, fieldNames);
    }
}
