package com.develop.jawin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Stand-in for the JAWIN bridge's late-bound dispatch pointer, which cannot be had here (no COM on
 * these machines). The only ProgID it knows is "SasServices.API", the stand-in server
 * sasservices.API; invoke calls that server's method of the given name and argument count.
 */
public class DispatchPtr
{
	private Object server;

	public DispatchPtr(String progId) throws COMException
	{
		if (!"SasServices.API".equals(progId))
			throw new COMException("Class not registered: " + progId);
		server = new sasservices.API();
	}

	public Object invoke(String methodName, Object... args) throws COMException
	{
		for (Method method : server.getClass().getMethods())
		{
			if (method.getName().equals(methodName) && method.getParameterCount() == args.length)
			{
				try {
					return method.invoke(server, args);
				} catch (InvocationTargetException e) {
					throw new COMException(e.getCause().getMessage());
				} catch (Exception e) {
					throw new COMException(e.toString());
				}
			}
		}
		throw new COMException("Unknown name: " + methodName);
	}
}
