/*
 * Java proxy, in SWIG director style, for a native request processor reached through directorJNI
 * and identified by the address in swigCPtr. Each public operation forwards to native code. It
 * picks the plain entry when the object is exactly this class, and the SwigExplicit entry for a
 * subclass, so the base native implementation runs instead of dispatching back into a Java
 * override. Ownership decides whether delete frees the native object.
 */
package com.zenbevio.httplib.jni;

public class IHttpRequestProcessor {
   /**
    * Native address. It becomes zero once delete has run, after which native calls are passed a
    * zero pointer.
    */
   private transient long swigCPtr;
   protected transient boolean swigCMemOwn;

   protected IHttpRequestProcessor(long cPtr, boolean cMemOwn) {
      this.swigCMemOwn = cMemOwn;
      this.swigCPtr = cPtr;
   }

   protected static long getCPtr(IHttpRequestProcessor processor) {
      return processor == null ? 0L : processor.swigCPtr;
   }

   @Override
   protected void finalize() {
      this.delete();
   }

   public synchronized void delete() {
      // Ownership is cleared before the native delete and the pointer is zeroed afterwards, so a
      // later delete, including the one from finalize, does nothing. An unowned object only drops
      // its pointer.
      if(this.swigCPtr != 0L) {
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            directorJNI.delete_IHttpRequestProcessor(this.swigCPtr);
         }

         this.swigCPtr = 0L;
      }

   }

   public int makeHeaderContainer() {
      return this.getClass() == IHttpRequestProcessor.class?directorJNI.IHttpRequestProcessor_makeHeaderContainer(this.swigCPtr, this):directorJNI.IHttpRequestProcessor_makeHeaderContainerSwigExplicitIHttpRequestProcessor(this.swigCPtr, this);
   }

   public boolean setHeader(int headerContainer, byte[] name, byte[] value) {
      return this.getClass() == IHttpRequestProcessor.class?directorJNI.IHttpRequestProcessor_setHeader(this.swigCPtr, this, headerContainer, name, value):directorJNI.IHttpRequestProcessor_setHeaderSwigExplicitIHttpRequestProcessor(this.swigCPtr, this, headerContainer, name, value);
   }

   public boolean reuse(int requestId) {
      return this.getClass() == IHttpRequestProcessor.class?directorJNI.IHttpRequestProcessor_reuse(this.swigCPtr, this, requestId):directorJNI.IHttpRequestProcessor_reuseSwigExplicitIHttpRequestProcessor(this.swigCPtr, this, requestId);
   }

   public boolean cancel(int requestId) {
      return this.getClass() == IHttpRequestProcessor.class?directorJNI.IHttpRequestProcessor_cancel(this.swigCPtr, this, requestId):directorJNI.IHttpRequestProcessor_cancelSwigExplicitIHttpRequestProcessor(this.swigCPtr, this, requestId);
   }

   public int process(int requestId, byte[] method, byte[] url, int port, byte[] body, byte[] contentType, int headerContainer, byte[] proxy, int timeout, int[] status, byte[][] headersOut, byte[][] dataOut) {
      return this.getClass() == IHttpRequestProcessor.class?directorJNI.IHttpRequestProcessor_process(this.swigCPtr, this, requestId, method, url, port, body, contentType, headerContainer, proxy, timeout, status, headersOut, dataOut):directorJNI.IHttpRequestProcessor_processSwigExplicitIHttpRequestProcessor(this.swigCPtr, this, requestId, method, url, port, body, contentType, headerContainer, proxy, timeout, status, headersOut, dataOut);
   }

   protected void swigDirectorDisconnect() {
      // Dropping ownership first makes delete forget the pointer without freeing the native
      // object.
      this.swigCMemOwn = false;
      this.delete();
   }

   public void swigReleaseOwnership() {
      this.swigCMemOwn = false;
      directorJNI.IHttpRequestProcessor_change_ownership(this, this.swigCPtr, false);
   }

   public void swigTakeOwnership() {
      this.swigCMemOwn = true;
      directorJNI.IHttpRequestProcessor_change_ownership(this, this.swigCPtr, true);
   }

   public IHttpRequestProcessor() {
      this(directorJNI.new_IHttpRequestProcessor(), true);
      // The native object is created owned by Java and then connected as a director to this
      // instance, passing the current ownership flag.
      directorJNI.IHttpRequestProcessor_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
   }
}
