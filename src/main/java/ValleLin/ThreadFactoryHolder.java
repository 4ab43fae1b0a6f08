package ValleLin;

import java.util.concurrent.ThreadFactory;

/**
 * Simple holder.
 */
public class ThreadFactoryHolder
{
	/**
	 * Instance.
	 */
	public static final ThreadFactoryHolder INSTANCE = new ThreadFactoryHolder();
	
	/**
	 * Default thread factory.
	 */
	static class DefaultThreadFactory implements ThreadFactory
	{
		/*
		 * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
		 */
		@Override
		public Thread newThread(Runnable r)
		{
			// The thread is returned unstarted. A plain Thread takes its priority and daemon
			// status from the creating thread.
			return new Thread(r);
		}
	}
	
	/**
	 * Thread factory.
	 */
	private ThreadFactory threadFactory = new DefaultThreadFactory();
	
	/**
	 * The constructor is private, so INSTANCE is the only holder.
	 */
	private ThreadFactoryHolder()
	{
	}
	
	/**
	 * Creates a new session; the name is not used.
	 * 
	 * @param name the session name.
	 * @return the session.
	 */
	public PerfSession createSession(String name)
	{
		// The name is ignored. Every call returns a new PerfSession built with null.
		return new PerfSession(null);
	}
	
	/**
	 * Creates a thread with the current factory; the thread is not started.
	 * 
	 * @param r the runnable. 
	 * @return the thread.
	 */
	public Thread createThread(Runnable r)
	{
		return threadFactory.newThread(r);
	}
	
	/**
	 * Sets the new thread factory.
	 * 
	 * @param factory the thread factory.
	 */
	public void setThreadFactory(ThreadFactory factory)
	{
		// A null factory is ignored, and the current one is kept.
		if(factory != null)
		{
			this.threadFactory = factory;
			// The same factory is also handed to ThreadSupport, keeping both in step.
			ThreadSupport.setThreadFactory(factory);
		}
	}
}
