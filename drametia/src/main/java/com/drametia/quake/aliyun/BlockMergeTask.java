/*
 * Timer task that joins finished block files, in order, into the manager's destination file. The
 * first block's file is renamed into place, and each later finished block file is appended at the
 * end and then deleted. It stops at the first unfinished block. It cancels its own schedule once
 * the destination reaches the manager's size, or right after the rename when there is only one
 * block.
 */
package com.drametia.quake.aliyun;

import com.drametia.quake.download.disk.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.TimerTask;

public class BlockMergeTask extends TimerTask {
    
    private BlockManager manager;
    
    public BlockMergeTask(BlockManager manager) {
        this.manager = manager;
        
    }
    
    @Override
    public void run() {
        List<Block> blocks = this.manager.getBlocks();
        // The owner is taken from the first block, so the block list must not be empty.
        BlockManager manager = blocks.get(0).getOwner();
        File destFile = new File(manager.getLocalPath() + File.separator + manager.getFileName());
        
        RandomAccessFile raf = null;
        // With no destination file yet, raf stays null and only the first-block rename can happen
        // on this run.
        if(destFile.exists()){
            try {
                raf = new RandomAccessFile(destFile, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        
        for(Block block : blocks) {
            //如果碰到一个块不是完成，则表示后面的块也不是完成，跳出
            if(!block.isFinish()){
                break;
            }else{
                //第一个块：重命名其文件
                if(block.getPos() == 0){
                    if(block.getFile().exists()){
                        reNameFirstBlock(block);

                        if(blocks.size() == 1){
                            cancel();
                        }
                    }

                    continue;
                }

                if(null != destFile && null != raf && block.getFile().exists()
                        && !assembleFiles(block, raf, destFile)) {
                    break;
                }
            }

        }
        
        if(null != raf) {
            FileUtil.close(raf);
        }
        if(destFile.length() == manager.getSize()) {
            cancel();
        }
    }

    private File reNameFirstBlock(Block firstBlock){
        File srcFile = firstBlock.getFile();
        String path = srcFile.getAbsolutePath();
        // The new path is the old one with its last two characters removed.
        String newPath = path.substring(0, path.length() - 2);
        File desFile = new File(newPath);
        if(srcFile.renameTo(desFile)){
            srcFile.delete();
        }
        return desFile;
    }
    
    private boolean assembleFiles(Block block, RandomAccessFile raf, File desFile) {
        
        try {
            //这里将起始位置定位到文件末尾
            raf.seek(desFile.length());
            return mergeFile(raf, block);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
       
    }
    
    private static boolean mergeFile(RandomAccessFile raf, Block block){
       
        File file = block.getFile();
        BufferedInputStream bi = null;
        boolean tag = false;
        long start = -1;
        try {
            start = raf.getFilePointer();
            bi = new BufferedInputStream(new FileInputStream(file));
            byte[] buff = new byte[1024];
            int len = -1;
            while ((len = bi.read(buff)) != -1) {
                raf.write(buff, 0, len);
            }
            tag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }finally{
            FileUtil.close(bi);
            // On success the block file is deleted; on failure the destination is cut back to its
            // length before the copy, so no partial append is left. If the pointer could not be
            // read, start stays -1 and nothing is truncated.
            if(tag) {
                com.drametia.support.tools.FileUtil.deleteFile(file);
            } else if(start >= 0) {
                try {
                    raf.setLength(start);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tag;
    }
   
}
