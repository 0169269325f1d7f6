package cn.com.do1.component.i5;

public interface I5Remote {
}
