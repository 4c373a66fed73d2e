/*
 * Manages members: a paged admin search, lookup by username, email or phone, create and edit, bulk
 * enable and disable, and spreadsheet export. Creating a member first saves an empty MemberExt,
 * then the member, then a zeroed MemberAccount that reuses the member's generated id. The search
 * builds a JPA Specification whose filters are all ANDed together. Export reuses the inherited
 * getList and writes one row per member under fixed headers.
 */
package com.cyvotra.member.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.member.dao.MemberAccountDao;
import com.cyvotra.member.dao.MemberExtDao;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberExt;
import com.cyvotra.member.domain.dto.MemberDto;
import com.cyvotra.member.service.MemberService;
import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberServiceImpl extends BaseServiceImpl<Member, Integer> implements MemberService {

	/**
	 * Header row for export. Its order and its count of 11 must match the values array built for
	 * each member in export, or the columns shift.
	 */
	private static final String[] EXPORT_TITLES = { "ID", "用户名", "昵称", "邮箱", "手机", "会员等级", "余额", "积分", "成长值",
			"状态", "注册时间" };

	@Autowired
	private MemberAccountDao accountDao;
	@Autowired
	private MemberExtDao extDao;
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	public Page<Member> getPage(String username, String email, String phone, Boolean enabled, Integer levelId,
			Date startTime, Date endTime, Boolean isOpenStore, Pageable pageable) {
		// Every condition except the first is optional, so with all arguments null the query
		// returns every member not marked deleted. A null hasDeleted counts as not deleted.
		Specification<Member> spec = (root, query, cb) -> {
			List<Predicate> predicates = new ArrayList<>();
			predicates.add(cb.or(cb.isNull(root.get("hasDeleted")), cb.isFalse(root.get("hasDeleted"))));
			if (StringUtils.isNotBlank(username)) {
				// Matches anywhere in the field: a username of " bob " becomes the pattern %bob%.
				predicates.add(cb.like(root.get("username"), "%" + username.trim() + "%"));
			}
			if (StringUtils.isNotBlank(email)) {
				predicates.add(cb.like(root.get("email"), "%" + email.trim() + "%"));
			}
			if (StringUtils.isNotBlank(phone)) {
				predicates.add(cb.like(root.get("phone"), "%" + phone.trim() + "%"));
			}
			if (enabled != null) {
				predicates.add(cb.equal(root.get("enabled"), enabled));
			}
			if (levelId != null) {
				predicates.add(cb.equal(root.get("levelId"), levelId));
			}
			if (startTime != null) {
				predicates.add(cb.greaterThanOrEqualTo(root.get("createTime"), startTime));
			}
			if (endTime != null) {
				// The upper bound is passed through MyDateUtils.getSpecficDateEnd rather than
				// compared as given.
				predicates.add(cb.lessThanOrEqualTo(root.get("createTime"), MyDateUtils.getSpecficDateEnd(endTime, 0)));
			}
			if (isOpenStore != null) {
				Subquery<Integer> stores = query.subquery(Integer.class);
				Root<Store> store = stores.from(Store.class);
				// Null memberIds are left out because SQL NOT IN against a list holding a NULL
				// matches no rows. That would empty the result when isOpenStore is false.
				stores.select(store.get("memberId")).where(cb.isNotNull(store.get("memberId")));
				// true keeps members who own at least one store; false keeps those who own none.
				predicates.add(isOpenStore ? root.get("id").in(stores) : cb.not(root.get("id").in(stores)));
			}
			return cb.and(predicates.toArray(new Predicate[0]));
		};
		return dao.findAll(spec, pageable);
	}

	@Override
	public Member findByUsername(String username) {
		return findBy("username", username);
	}

	@Override
	public Member findByEmail(String email) {
		return findBy("email", email);
	}

	@Override
	public Member findByPhone(String phone) {
		return findBy("phone", phone);
	}

	/**
	 * Shared by the three lookups. A blank value returns null without querying. The filter key is
	 * built as EQ_<field>_String, for example EQ_email_String.
	 */
	private Member findBy(String field, String value) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		return findOne(Collections.singletonMap("EQ_" + field + "_String", new String[] { value }), false);
	}

	@Override
	@Transactional
	public void saveUser(MemberDto dto) {
		Member member = new Member();
		member.setUsername(dto.getUsername());
		// Only a null password is stored unencoded; any other value goes through the
		// PasswordEncoder first.
		member.setPassword(dto.getPassword() == null ? null : passwordEncoder.encode(dto.getPassword()));
		// enabled defaults to true when the DTO leaves it null.
		member.setEnabled(dto.getEnabled() == null ? true : dto.getEnabled());
		// The MemberExt row is saved first, so the member references a persisted record.
		member.setMemberExt(extDao.save(new MemberExt()));
		copy(dto, member);
		// The saved member carries the generated id that the account below takes as its own id, so
		// this save must come before the account is built.
		member = dao.save(member);
		MemberAccount account = new MemberAccount();
		account.setId(member.getId());
		account.setBalance(BigDecimal.ZERO);
		account.setScore(0);
		account.setExp(0);
		account.setHasDeleted(false);
		accountDao.save(account);
	}

	@Override
	@Transactional
	public void updateUser(MemberDto dto) {
		// getOne gives a lazy reference; a missing id surfaces as an exception on first access,
		// not as null.
		Member member = dao.getOne(dto.getId());
		// copy always overwrites nickname, email and phone, so null DTO fields clear them.
		// Password changes only when it is non-blank, and enabled only when it is non-null.
		copy(dto, member);
		if (StringUtils.isNotBlank(dto.getPassword())) {
			member.setPassword(passwordEncoder.encode(dto.getPassword()));
		}
		if (dto.getEnabled() != null) {
			member.setEnabled(dto.getEnabled());
		}
		dao.save(member);
	}

	/**
	 * levelId is kept when the DTO has none, while the other three fields are copied even when
	 * null.
	 */
	private void copy(MemberDto dto, Member member) {
		member.setNickname(dto.getNickname());
		member.setEmail(dto.getEmail());
		member.setPhone(dto.getPhone());
		if (dto.getLevelId() != null) {
			member.setLevelId(dto.getLevelId());
		}
	}

	@Override
	@Transactional
	public void enableUser(Integer[] ids) {
		setEnabled(ids, true);
	}

	@Override
	@Transactional
	public void disableUser(Integer[] ids) {
		setEnabled(ids, false);
	}

	/**
	 * findAllById skips ids that match no member, so unknown ids raise no error and are simply not
	 * updated.
	 */
	private void setEnabled(Integer[] ids, boolean enabled) {
		List<Member> members = dao.findAllById(Arrays.asList(ids));
		members.forEach(member -> member.setEnabled(enabled));
		dao.saveAll(members);
	}

	@Override
	public Workbook export(Map<String, String[]> params) {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("会员");
		Row title = sheet.createRow(0);
		for (int i = 0; i < EXPORT_TITLES.length; i++) {
			title.createCell(i).setCellValue(EXPORT_TITLES[i]);
		}
		int rowNum = 1;
		// Rows come from the inherited getList using the request parameter map. Data rows start at
		// index 1, below the header.
		for (Member member : getList(params, null, false)) {
			MemberAccount account = member.getMemberAccount();
			// A missing level or account gives null cells, which are written as empty strings
			// below. Only an explicit false shows the disabled label, so a null enabled flag shows
			// as enabled.
			Object[] values = { member.getId(), member.getUsername(), member.getNickname(), member.getEmail(),
					member.getPhone(), member.getMemberLevel() == null ? null : member.getMemberLevel().getLevelName(),
					account == null ? null : account.getBalance(), account == null ? null : account.getScore(),
					account == null ? null : account.getExp(),
					Boolean.FALSE.equals(member.getEnabled()) ? "禁用" : "启用",
					MyDateUtils.formatDate(member.getCreateTime()) };
			Row row = sheet.createRow(rowNum++);
			for (int i = 0; i < values.length; i++) {
				row.createCell(i).setCellValue(values[i] == null ? "" : values[i].toString());
			}
		}
		// The workbook is returned unwritten; writing it out and closing it is left to the caller.
		return workbook;
	}
}
