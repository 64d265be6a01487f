#!/usr/bin/env python3
"""Recomputes not-built.txt: the source files that don't compile yet.

  python3 scripts/not_built.py         starts from the list as it is and adds each file that fails
  python3 scripts/not_built.py --all   tries every file but those above the "# Not compiled yet." line

It runs Maven's generate-sources (aapt, R, the AAR classes), then kotlinc and javac as the pom does, and leaves out
each file with an error until both compile cleanly (leaving a file out can break the files that use it). The files
above the marker line (with their comments) stay as they are.
"""
import glob
import importlib.util
import os
import re
import shutil
import subprocess
import sys

BASE = os.path.abspath(os.path.join(os.path.dirname(__file__), '..'))
T = os.path.join(BASE, 'target')
LIST = os.path.join(BASE, 'not-built.txt')
MARKER = '# Not compiled yet.'
KOTLIN = '1.7.21'
M2 = os.path.expanduser('~/.m2/repository')


def read_list():
    head, rest = [], []
    with open(LIST) as fh:
        lines = fh.read().splitlines()
    at = lines.index(MARKER)
    head, rest = lines[:at + 1], [l.strip() for l in lines[at + 1:] if l.strip()]
    return head, set(rest)


def write_list(head, names):
    with open(LIST, 'w') as fh:
        fh.write('\n'.join(head + sorted(names)) + '\n')


def lay_out():
    spec = importlib.util.spec_from_file_location('prepare', os.path.join(BASE, 'scripts', 'android_prepare.py'))
    sys.argv = [sys.argv[0], BASE, 'com.welvivel.zidan']
    module = importlib.util.module_from_spec(spec)
    spec.loader.exec_module(module)
    module.lay_out_sources()


def errors(output, pattern):
    found = set()
    for m in re.finditer(pattern, output, re.M):
        path = os.path.relpath(os.path.realpath(os.path.join(BASE, m.group(1))), BASE)
        if not path.startswith('target/'):
            found.add(path)
    return found


def main():
    head, names = read_list()
    if '--all' in sys.argv:
        names = set()
    shutil.rmtree(T, ignore_errors=True)   # classes of an earlier build would hide what fails
    subprocess.run(['mvn', '-B', '-q', '-o', 'generate-sources', 'dependency:build-classpath',
                    '-Dmdep.outputFile=' + os.path.join(T, 'cp.txt')], cwd=BASE, check=True)
    with open(os.path.join(T, 'cp.txt')) as fh:
        cp = [T + '/classes'] + [p for p in fh.read().strip().split(':') if not p.endswith('.aar')]
    compiler = ':'.join(glob.glob(M2 + '/org/jetbrains/kotlin/*/%s/*.jar' % KOTLIN)
                        + glob.glob(M2 + '/org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar')
                        + glob.glob(M2 + '/org/jetbrains/intellij/deps/trove4j/*/*.jar')
                        + glob.glob(M2 + '/org/jetbrains/annotations/13.0/*.jar'))
    plugin = '%s/kotlin-plugins/kotlin-android-extensions-%s.jar' % (T, KOTLIN)
    while True:
        write_list(head, names)
        lay_out()
        out = T + '/not-built-k'
        shutil.rmtree(out, ignore_errors=True)
        run = subprocess.run(
            ['java', '-Xmx3g', '-cp', compiler, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib',
             '-no-reflect', '-nowarn', '-Xskip-metadata-version-check',
             '-Xnullability-annotations=@android.annotation:ignore', '-jvm-target', '1.8', '-module-name', 'app',
             '-classpath', ':'.join(cp), '-d', out, '-Xplugin=' + plugin, '-P',
             'plugin:org.jetbrains.kotlin.android:package=com.welvivel.zidan,'
             'plugin:org.jetbrains.kotlin.android:variant=main;' + BASE + '/src/main/res',
             T + '/app-src', T + '/generated-sources/r'], cwd=BASE, capture_output=True, text=True)
        bad = errors(run.stdout + run.stderr, r'^(\S+?\.(?:kt|java)):\d+:\d+: error')
        if run.returncode and not bad:
            sys.exit(run.stdout + run.stderr)
        if bad:
            print('kotlinc: %d files left out' % len(bad))
            names |= bad
            continue
        sources = [os.path.join(d, f) for root in (T + '/app-src', T + '/generated-sources/r')
                   for d, _, files in os.walk(root) for f in files if f.endswith('.java')]
        with open(T + '/not-built-javac.args', 'w') as fh:
            fh.write('\n'.join(sources))
        shutil.rmtree(T + '/not-built-j', ignore_errors=True)
        run = subprocess.run(['javac', '--release', '8', '-Xmaxerrs', '100000', '-nowarn', '-proc:none',
                              '-encoding', 'UTF-8', '-d', T + '/not-built-j', '-cp', ':'.join([out] + cp),
                              '@' + T + '/not-built-javac.args'], cwd=BASE, capture_output=True, text=True)
        bad = errors(run.stdout + run.stderr, r'^(\S+?\.java):\d+: error')
        if run.returncode and not bad:
            sys.exit(run.stdout + run.stderr)
        if not bad:
            break
        print('javac: %d files left out' % len(bad))
        names |= bad
    print('%d files left out' % len(names))


if __name__ == '__main__':
    main()
