/*
 * Serves admin endpoints for member levels: paging, an unpaged list, reading one level, creating
 * and updating through a MemberLevelDto, batch deletion, and a name check. Save and update both
 * run ckLevelName before handing off to MemberLevelService, so a name already held by a different
 * level is refused with MEMBERLEVEL_NAME_ALREADY_EXIST. checkLevelName exposes the same rule as a
 * boolean. Reads go through BaseController with the levelName filter registered at startup.
 */
package com.cyvotra.controller.platform.mall;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.member.domain.MemberLevel;
import com.cyvotra.member.domain.MemberLevelRight;
import com.cyvotra.member.domain.dto.MemberLevelDto;
import com.cyvotra.member.service.MemberLevelService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/memberlevel")
@RestController
public class MemberLevelController extends BaseController<MemberLevel, Integer> {

    @Autowired
    private MemberLevelService memberLevelService;

    @PostConstruct
    public void init() {
        // Registered once after injection; it is the only filter, on the level name, for the base
        // class's page and list queries.
        String[] queryParams = {
                "levelName_LIKE"
        };
        super.setQueryParams(queryParams);
    }

    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField({
            // Cuts each right down to its type and each resource down to id, url and resource
            // type.
            @SerializeField(clazz = MemberLevelRight.class, includes = "type"),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType"})})
    public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @MoreSerializeField({
            @SerializeField(clazz = MemberLevel.class, includes = {"id", "levelName"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType"})})
    public ResponseInfo list(HttpServletRequest request) throws GlobalException {
        // Lists levels without paging, and serializes each level with only its id and name.
        return super.getList(request, null, false);
    }

    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public ResponseInfo save(@RequestBody @Valid MemberLevelDto levelDto, BindingResult result) throws GlobalException {

        super.validateBindingResult(result);
        // A null id makes any existing level with this name a conflict.
        Boolean levelName_result = ckLevelName(levelDto.getMemberLevel().getLevelName(), null);
        if (!levelName_result) {
            return new ResponseInfo(UserErrorCodeEnum.MEMBERLEVEL_NAME_ALREADY_EXIST.getCode(), UserErrorCodeEnum.MEMBERLEVEL_NAME_ALREADY_EXIST.getDefaultMessage());
        }

        // The service receives the whole DTO; this controller does not change the level or its
        // rights itself.
        memberLevelService.saveMemberLevel(levelDto);

        return new ResponseInfo();

    }

    @Override
    @RequestMapping(value = "/get", method = RequestMethod.GET)
    @MoreSerializeField({
            // Keeps every field of each right except memberLevel.
            @SerializeField(clazz = MemberLevelRight.class, excludes = "memberLevel"),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType"})})
    public ResponseInfo get(Integer id) throws GlobalException {
        return super.get(id);
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public ResponseInfo update(@RequestBody @Valid MemberLevelDto levelDto, BindingResult result) throws GlobalException {

        super.validateBindingResult(result);
        // Passing the level's own id lets it keep its current name on update.
        Boolean levelName_result = ckLevelName(levelDto.getMemberLevel().getLevelName(), levelDto.getMemberLevel().getId());
        if (!levelName_result) {
            return new ResponseInfo(UserErrorCodeEnum.MEMBERLEVEL_NAME_ALREADY_EXIST.getCode(), UserErrorCodeEnum.MEMBERLEVEL_NAME_ALREADY_EXIST.getDefaultMessage());
        }

        memberLevelService.updateMemberLevel(levelDto);

        return new ResponseInfo();
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
        return super.deleteBeatch(dels.getIds());
    }

    @RequestMapping(value = "/checkLevelName", method = RequestMethod.GET)
    public ResponseInfo checkLevelName(@RequestParam String levelName, @RequestParam(name = "id", required = false) Integer id) throws GlobalException {
        // True means the name is free for the level with this id, or for a new level when id is
        // omitted.
        Boolean result = ckLevelName(levelName, id);
        return new ResponseInfo(result);
    }

    /**
     * 校验等级名称
     */
    private Boolean ckLevelName(String levelName, Integer levelId) throws GlobalException {
        // Finds any level that holds the name. Without an id, any match is a conflict. With an id,
        // a match is a conflict only when the name differs from the edited level's current name.
        // With Gold as level 1 and Silver as level 2, renaming level 2 to Gold gives false, while
        // saving level 2 as Silver again gives true.
        MemberLevel levelNameLevel = memberLevelService.findByLevelName(levelName);
        if (levelId == null) {
            if (levelNameLevel != null) {
                return false;
            }
        } else {
            MemberLevel level = memberLevelService.findById(levelId);
            if (levelNameLevel != null && !levelName.equals(level.getLevelName())) {
                return false;
            }
        }
        return true;
    }
}
