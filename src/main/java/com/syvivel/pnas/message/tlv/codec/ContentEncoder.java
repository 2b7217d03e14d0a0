/*
 * Turns an annotated message bean into TLV bytes by reflection. The public encode gets the bean's
 * field definitions from the shared TLVContext, reads each field value and passes it to the
 * private encode. That method writes a 2-byte tag, then a 2-byte length unless tvLength fixes the
 * size, then the value. Arrays, lists and nested objects are encoded recursively into scratch
 * buffers so that their byte length is known before it is written.
 */
package com.syvivel.pnas.message.tlv.codec;

import app.util2.LogUtil2;

import com.syvivel.pnas.message.tlv.TLVContext;
import com.syvivel.pnas.message.tlv.entity.RawTLVMsg;
import com.syvivel.pnas.message.tlv.field.FieldDefinition;
import com.syvivel.pnas.message.tlv.utils.ReflectionUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Encoder for TLV fields
 */
public class ContentEncoder {

	private static final String TAG = "TLV_ContentEncoder";
	private TLVContext context;
  public ContentEncoder(TLVContext context) {
    this.context = context;
  }

  /**
   * Encode a full TLV message.
   */
  public byte[] encode(RawTLVMsg<?> body) {
    // The pooled buffer is copied into a plain array and released at the end, so the returned
    // bytes do not depend on pooled memory.
    ByteBuf bb = PooledByteBufAllocator.DEFAULT.buffer();
    List<FieldDefinition> fieldDefs = context.getMsgDefinition(body.getClass());
    for (FieldDefinition fieldDef : fieldDefs) {
      try {
        // Fields are written in the order the context lists them, and a null value is skipped
        // inside the private encode.
        encode(bb, fieldDef, ReflectionUtils.getField(fieldDef.getRawField(), body));
      } catch (IllegalAccessException e) {
        LogUtil2.error(TAG, "field " + fieldDef.getRawField().getName() + " value access error", e);
        // One unreadable field stops the whole message, and the caller gets null instead of
        // partial bytes.
        return null;
      }
    }
    byte[] result = new byte[bb.readableBytes()];
    bb.readBytes(result);
    bb.release();
    return result;
  }

  /**
   * Encode a field, write to output
   */
  private void encode(ByteBuf output, FieldDefinition def, Object value) {
    // An absent value writes no bytes at all, not even its tag. A missing required field is only
    // logged and encoding goes on.
    if (value == null) {
      if (def.getAnnotation().require()) {
        LogUtil2.error(TAG, "Field with Tag " + def.getAnnotation().tag() + " required, but missing...");
      }
      return;
    }
    // A value of -1 means variable length, so a 2-byte length prefix is written; otherwise the
    // prefix is left out. Example: INT tag 7 value 5 gives 00 07 00 04 00 00 00 05 with -1, and 00
    // 07 00 00 00 05 with tvLength 4.
    int tvLength = def.getAnnotation().tvLength();
    try {
      output.writeShort(def.getAnnotation().tag());
      switch (def.getFieldType()) {
        case STRING:
          byte[] strEncoded = ((String) value).getBytes(def.getAnnotation().charset().getCharset());
          if(tvLength == -1){
            output.writeShort(strEncoded.length);
          }else{
            // A mismatch is only logged and the value bytes are still written, so the output
            // length follows the value and not tvLength.
            if(tvLength != strEncoded.length) LogUtil2.error(TAG,"tvLength != StringLength");
          }
          output.writeBytes(strEncoded);
          break;
        case BYTE:
          if(tvLength == -1){
            output.writeShort(1);
          }else{
            if(tvLength != 1) LogUtil2.error(TAG,"tvLength != BYTELength");
          }
          output.writeByte((byte) value);
          break;
        case SHORT:
          if(tvLength == -1){
            output.writeShort(2);
          }else{
            if(tvLength != 2) LogUtil2.error(TAG,"tvLength != ShortLength");
          }
          output.writeShort((short) value);
          break;
        case INT:
          if(tvLength == -1){
            output.writeShort(4);
          }else{
            if(tvLength != 4) LogUtil2.error(TAG,"tvLength != IntLength");
          }
          output.writeInt((int) value);
          break;
        case LONG:
          if(tvLength == -1){
            output.writeShort(8);
          }else{
            if(tvLength != 8) LogUtil2.error(TAG,"tvLength != LongLength");
          }
          output.writeLong((long) value);
          break;
        case RAW:
          byte[] primArr = (byte[]) value;
          if(tvLength == -1){
            output.writeShort(primArr.length);
          }else{
            if(tvLength != primArr.length) LogUtil2.error(TAG,"tvLength != ByteArrayLength");
          }
          output.writeBytes(primArr);
          break;
        case ARRAY:
          // Each element is encoded with the sub-field definition, so it carries its own tag and
          // header, and null elements are dropped.
          int arrayLength = Array.getLength(value);
          ByteBuf arrayOutput = PooledByteBufAllocator.DEFAULT.buffer();
          for (int i = 0; i < arrayLength; ++i) {
            encode(arrayOutput, def.getSubFieldDef(), Array.get(value, i));
          }
          byte[] arrayBytes = new byte[arrayOutput.readableBytes()];
          arrayOutput.readBytes(arrayBytes);
          arrayOutput.release();
          // A container's length counts the encoded element bytes, not the number of elements, and
          // it is written whatever tvLength says.
          output.writeShort(arrayBytes.length);
          output.writeBytes(arrayBytes);
          break;
        case LIST:
          List listObjs = (List) value;
          ByteBuf listOutput = PooledByteBufAllocator.DEFAULT.buffer();
          for (Object listObj : listObjs) {
            encode(listOutput, def.getSubFieldDef(), listObj);
          }
          byte[] listBytes = new byte[listOutput.readableBytes()];
          listOutput.readBytes(listBytes);
          listOutput.release();
          output.writeShort(listBytes.length);
          output.writeBytes(listBytes);
          break;
        case OBJECT:
          // A nested object uses the context's object definitions for its runtime class and is
          // written as a tag, a byte length and its child fields one after another.
          List<FieldDefinition> fieldDefs = context.getObjDefinition(value.getClass());
          ByteBuf objOutput = PooledByteBufAllocator.DEFAULT.buffer();
          for (FieldDefinition fieldDef : fieldDefs) {
            encode(objOutput, fieldDef, ReflectionUtils.getField(fieldDef.getRawField(), value));
          }
          byte[] objBytes = new byte[objOutput.readableBytes()];
          objOutput.readBytes(objBytes);
          objOutput.release();
          output.writeShort(objBytes.length);
          output.writeBytes(objBytes);
          break;
        default:
      }
    } catch (IllegalAccessException e) {
      LogUtil2.error(TAG, "TLV Field with tag " + def.getAnnotation().tag() + " encode failure", e);
    }
  }
}
