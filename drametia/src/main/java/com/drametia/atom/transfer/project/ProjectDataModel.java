/*
 * Serializable data holder for a construction project: identity and state fields, the creating
 * user, manager and customer, lists of tasks, members and archiving records, a team node id and
 * one ConstructionDataModel. Accessors store and return references as given, with two exceptions:
 * the server path getter reads a class-wide static value, and the archiving getter creates its
 * list on demand.
 */
package com.drametia.atom.transfer.project;

import com.drametia.atom.transfer.actor.UserDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：建设项目db实体类项目
 *
 */
public class ProjectDataModel implements Serializable{
	
	private static final long serialVersionUID = -3245568261710247483L;
	//建设项目数据库ID
	private long id;
	//项目编号
	private String projectNo;
	//项目名称
	private String name;
	//项目状态
	private String state;
	//项目描述
	private String description;
	//项目类型
	private String type;
	//创建日期
	private Date createDate;
	//项目创建人员
	private UserDataModel creator;
	//项目提交日期
	private Date submitDate;
	//项目经理
	private UserDataModel manager;
	//所属客户
	private CustomerDataModel customer;
	//项目包含的任务
	private List<TaskDataModel> taskList;
	//项目成员
	private List<UserDataModel> userList;

	//项目归档存储信息
	private List<ProjectArchivingModel> archivingList;

	//项目存储数据路径
	private String serverPath;

	//对应的相关team节点ID
	private long nodeId;
	
	//建设项目工程信息
	private ConstructionDataModel construction;

	/**
	 * Returns the stored list itself, possibly null, so changes made through it alter this model.
	 */
	public List<UserDataModel> getUserList() {
		return userList;
	}

	public void setUserList(List<UserDataModel> userList) {
		this.userList = userList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProjectNo() {
		return projectNo;
	}

	public void setProjectNo(String projectNo) {
		this.projectNo = projectNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public UserDataModel getCreator() {
		return creator;
	}

	public void setCreator(UserDataModel creator) {
		this.creator = creator;
	}

	public Date getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(Date submitDate) {
		this.submitDate = submitDate;
	}

	public UserDataModel getManager() {
		return manager;
	}

	public void setManager(UserDataModel manager) {
		this.manager = manager;
	}

	public CustomerDataModel getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDataModel customer) {
		this.customer = customer;
	}

	public List<TaskDataModel> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<TaskDataModel> taskList) {
		this.taskList = taskList;
	}

	/**
	 * Ignores the per-instance serverPath field and returns the static default, so every instance
	 * reports the same path, and it is null until setDefaultServerPath is called.
	 */
	public String getServerPath() {
		return DEFAULT_SERVER_PATH;
	}

	/**
	 * Static fields are not serialized, so a deserialized instance sees whatever value its own JVM
	 * has set here.
	 */
	private static String DEFAULT_SERVER_PATH = null;
	public static void setDefaultServerPath(String path){
		DEFAULT_SERVER_PATH = path;
	}

	/**
	 * Stores into the instance field only; getServerPath does not read it back.
	 */
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public ConstructionDataModel getConstruction() {
		return construction;
	}

	public void setConstruction(ConstructionDataModel construction) {
		this.construction = construction;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Never returns null: a null or empty list is replaced by a new ArrayList that is kept, so
	 * items added to the result stay in this model. An empty list passed to setArchivingList is
	 * swapped out here, so the caller's own list stops receiving additions.
	 */
	public List<ProjectArchivingModel> getArchivingList() {
		if (archivingList == null || archivingList.isEmpty())
			archivingList = new ArrayList<ProjectArchivingModel>();
		return archivingList;
	}

	public void setArchivingList(List<ProjectArchivingModel> archivingList) {
		this.archivingList = archivingList;
	}
}
