package obnoria;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.welvivel.zidan.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractPathAnimator {

	protected final Config mConfig;
	private final Random mRandom;

	public static class Config {
		public int initX;
		public int initY;
		public int xRand;
		public int animLength;
		public int animLengthRand;
		public int bezierFactor;
		public int xPointFactor;
		public int heartWidth;
		public int heartHeight;
		public int animDuration;

		static Config fromTypeArray(TypedArray a){
			Config cfg = new Config();
			Resources res = a.getResources();
			cfg.initX = (int)a.getDimension(6, 
					res.getDimensionPixelOffset(R.dimen.heart_anim_init_x3));
			cfg.initY = (int)a.getDimension(7,
					res.getDimensionPixelOffset(R.dimen.heart_anim_init_y3));
			cfg.xRand = (int)a.getDimension(9,
					res.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand3));
			cfg.animLength = (int)a.getDimension(0,
					res.getDimensionPixelOffset(R.dimen.heart_anim_length3));
			cfg.animLengthRand = (int)a.getDimension(1,
					res.getDimensionPixelOffset(R.dimen.heart_anim_length_rand3));
			cfg.bezierFactor = a.getInteger(3,
					res.getInteger(R.integer.heart_anim_bezier_factor));
			cfg.xPointFactor = (int)a.getDimension(8,
					res.getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor3));
			cfg.heartWidth = (int)a.getDimension(5,
					res.getDimensionPixelOffset(R.dimen.heart_size_width3));
			cfg.heartHeight = (int)a.getDimension(4,
					res.getDimensionPixelOffset(R.dimen.heart_size_height3));
			cfg.animDuration = a.getInteger(2,
					res.getInteger(R.integer.danmu_rain_anim_duration));
			return cfg;
		}
	}

	public abstract void start(View view,ViewGroup root);

	public AbstractPathAnimator(Config config) {
		mConfig = config;
		mRandom = new Random();
	}

	public float randomRotation(){
		// Returns an angle in [-14.3, 14.3) degrees, because nextFloat is in [0, 1).
		return 28.6f*mRandom.nextFloat()-14.3f;
	}

	public Path createPath(AtomicInteger fallingCount,View parent,int animLengthRandomVal) {
		// Overwrites the shared config on every call, so the start point is always the horizontal
		// centre of parent and 200 px above its top. The initX and initY loaded from attributes
		// are never used here.
		mConfig.initX  = parent.getWidth() / 2 ;
		mConfig.initY  = -200 ;

		// 随机出控制点和终点
		int xRand = mRandom.nextInt(mConfig.xRand);
		int xRand2 = mRandom.nextInt(mConfig.xRand);
		int x = mConfig.initX ;
		int y = mConfig.initY ;
		// Fall distance. For example, fallingCount 2, animLength 100, animLengthRandomVal 3 and a random
		// 20 give 30 + 300 + 20 = 350. nextInt throws if xRand or animLengthRand is not positive,
		// and a bezierFactor of 0 makes the next line throw.
		int h = fallingCount.intValue() * 15 + mConfig.animLength * animLengthRandomVal + mRandom.nextInt(mConfig.animLengthRand);
		int bh = h / mConfig.bezierFactor;
		int x2 = xRand + mConfig.xPointFactor;
		int x3 = xRand2 + mConfig.xPointFactor;
		int y2 = y + h;
		// The first curve ends halfway down the fall.
		int y1 = y + h / 2;

		Path path = new Path();
		path.moveTo(x, y);

		// 三阶贝塞尔曲线
		path.cubicTo(x, y + bh, x2, y1 + bh, x2, y1);
		// The pen is already at (x2, y1), so this only starts a second contour. A PathMeasure sees
		// two contours.
		path.moveTo(x2, y1);
		path.cubicTo(x2, y1 + bh, x3, y2+ bh, x3, y2);
		return path;
	}
}
