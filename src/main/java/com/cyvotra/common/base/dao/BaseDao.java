/*
 * Base repository giving CRUD, paging and Specification queries; @NoRepositoryBean stops Spring
 * Data from creating a repository bean for this interface itself.
 */
package com.cyvotra.common.base.dao;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseDao<T, ID extends Serializable> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {
}
