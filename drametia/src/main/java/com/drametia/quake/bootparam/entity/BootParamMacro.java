/*
 * Runs a list of BootParams in insertion order and stops at the first one that returns false; an
 * empty list returns false. doHandle does not use the macro's own head or params.
 */
package com.drametia.quake.bootparam.entity;

import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class BootParamMacro extends BootParam {
	
	private List<BootParam> bootParamList = new ArrayList<BootParam>();
	
	public void addBootParam(BootParam bootParam){
		this.bootParamList.add(bootParam);
	}
	
	@Override
	public boolean doHandle(){
		if (CollectionUtil.isEmpty(this.bootParamList)) {
			return false;
		}
		
		for (BootParam bootParam : this.bootParamList) {
			if (!bootParam.doHandle()) {
				return false;
			}
		}
		return true;
	}
}
