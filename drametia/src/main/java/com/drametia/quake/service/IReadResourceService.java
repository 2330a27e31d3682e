package com.drametia.quake.service;

import com.drametia.quake.service.wrapper.IReadResourceServiceWrapper;

/**
 * 职责: 为client等提供读取资源
 * 
 *
 */
public interface IReadResourceService
	extends IReadResourceServiceWrapper {

}
