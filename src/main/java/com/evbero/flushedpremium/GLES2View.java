package com.evbero.flushedpremium;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view that drives the engine. Touches and back presses are queued in jobs under its lock
 * and handed to native code on the GL thread before each step.
 */
public class GLES2View extends GLSurfaceView {
	static class Job {
		int type; // 0 click, 1 hover, 2 mouse up, 3 back press
		float x, y;
		int action;
	}

	static final Job[] jobs = new Job[128];
	static int jobsSize = 0;

	static {
		for (int i = 0; i < jobs.length; i++) {
			jobs[i] = new Job();
		}
	}

	final Renderer renderer = new Renderer();

	public GLES2View(Context context, boolean useES2, int colorDepth, int depthBufferDepth) {
		super(context);
		if (useES2) {
			setEGLContextClientVersion(2);
		}
		// 0 keeps the default configuration.
		if (colorDepth > 0 || depthBufferDepth > 0) {
			setEGLConfigChooser(colorDepth, colorDepth, colorDepth, 0, depthBufferDepth, 0);
		}
		setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		synchronized(jobs) {
			if (jobsSize < jobs.length) {
				Job job = jobs[jobsSize];
				jobsSize++;
				job.type = action == MotionEvent.ACTION_DOWN ? 0 : action == MotionEvent.ACTION_MOVE ? 1 : 2;
				job.x = event.getX();
				job.y = event.getY();
				job.action = action;
			}
		}
		return true;
	}

	class Renderer implements GLSurfaceView.Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// A new view gets a new GL context, so the engine reloads what it had uploaded.
			Flushed flushed = Flushed.bottlesSingleton;
			if (flushed.initialized) {
				AndroidGate.reloadOpenGLResources();
			} else {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				AndroidGate.init(metrics.densityDpi, metrics.widthPixels);
				flushed.initialized = true;
			}
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) {
			AndroidGate.sizeChanged(w, h);
		}

		public void onDrawFrame(GL10 gl) {
			synchronized(jobs) {
				for (int i = 0; i < jobsSize; i++) {
					Job job = jobs[i];
					switch (job.type) {
						case 0:
							AndroidGate.click(job.x, job.y, job.action);
							break;
						case 1:
							AndroidGate.hover(job.x, job.y, job.action);
							break;
						case 2:
							AndroidGate.mouseUp(job.x, job.y, job.action);
							break;
						case 3:
							AndroidGate.backPressed();
							break;
					}
				}
				jobsSize = 0;
			}
			AndroidGate.step();
		}
	}
}
