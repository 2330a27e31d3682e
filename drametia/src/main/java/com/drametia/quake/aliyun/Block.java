/*
 * Holds one download range of a file, from start to end inclusive. moveStart advances start as
 * bytes are taken, and the block counts as finished once start passes end.
 */
package com.drametia.quake.aliyun;

import java.io.File;

/*
* 下载块
*/
public class Block {
	
	//起始位置
	private volatile long start;
	//结束
	private long end;	
	//块编号
	private int pos;
	//块所属的File
	private transient File file;
	//所属下载管理
	private transient BlockManager owner;
	public Block(long start,long end,int pos,File file){
		this.start=start;
		this.end=end;
		this.file=file;
		this.pos=pos;
	}
	public Block(){
	}
	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	//文件已经下载长度
	public long getFileLength(){
		if(file==null){
			throw new IllegalStateException("无法获取当前下载文件");
		}
		return file.length();
	}
	
	//块总的下载长度，不包括已经下载的部分
	public long getLength(){
		// Inclusive range: start 0, end 99 gives 100; after moveStart(40) it gives 60.
		return end-start+1;
	}
	
	public boolean isFinish(){
		synchronized (this) {
			// Finished only once start has moved past end; start == end still leaves one byte.
			return start > end ? true : false;
		}				
	}
	public BlockManager getOwner() {
		return owner;
	}
	public void setOwner(BlockManager owner) {
		this.owner = owner;
	}
	public void moveStart(long len) {
		synchronized (this) {
			start += len;			
		}		
	}
}
